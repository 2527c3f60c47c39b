package com.evleria.app.me;

import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.StandInTestBase;
import com.evleria.app.activity.MainActivity;
import com.evleria.server.Model.User;

import java.util.UUID;

import org.junit.Before;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Screens of the "me" area, reached from the main screen with a user logged in. */
public abstract class MeTestBase extends StandInTestBase {

	/** A device with its storage mounted; animations end at once (some run endlessly). */
	@Before
	public void device() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ValueAnimator.setDurationScale(0f);
	}

	/** A user created on the stand-in, stored in the prefs as a login reply is stored. */
	public static User login() {
		fetchConfig();
		User u = server.addUser("139" + (10000000 + server.users().size()), "123456", "测试用户");
		u.loginKey = UUID.randomUUID().toString().replace("-", "");
		storeLogin(u);
		return u;
	}

	/** The main screen on its "me" tab. */
	public static MainActivity meTab() {
		MainActivity main = start(MainActivity.class, new Intent());
		click(main.findViewById(R.id.me_tab_img));
		return main;
	}

	public static void click(View view) {
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Clicks a view and starts the screen it opens. */
	public static <T extends Activity> T open(Activity from, int viewId, Class<T> type) {
		click(from.findViewById(viewId));
		return start(type, nextStarted(from, type));
	}

	public static String text(Activity screen, int viewId) {
		return ((TextView) screen.findViewById(viewId)).getText().toString();
	}

	/**
	 * Waits until a dialog of this type shows, and returns the latest such: a popup of the main screen (sign-in)
	 * may show after it.
	 */
	public static <T extends Dialog> T dialog(Class<T> type) {
		waitFor(type.getSimpleName(), () -> showing(type) != null);
		return showing(type);
	}

	private static <T extends Dialog> T showing(Class<T> type) {
		T latest = null;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) {
				latest = type.cast(d);
			}
		}
		return latest;
	}

	/** Waits for a toast with this text. */
	public static void toast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
