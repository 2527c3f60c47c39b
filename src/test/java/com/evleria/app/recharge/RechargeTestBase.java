package com.evleria.app.recharge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;

import com.evleria.app.R;
import com.evleria.app.StandInTestBase;
import com.evleria.app.activity.MainActivity;
import com.evleria.server.Model.Order;
import com.evleria.server.Model.User;

import java.util.UUID;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Recharge tests: a user created on the stand-in and signed in, and the screens the app opens on the way. */
public abstract class RechargeTestBase extends StandInTestBase {
	protected User user;

	@Before
	public void signIn() {
		fetchConfig();
		user = loginNewUser();
	}

	/** Creates a user on the stand-in and stores its prefs as a real login does. */
	protected static User loginNewUser() {
		User u = server.addUser("139" + (10000000 + server.users().size()), "123456", "充值测试");
		u.loginKey = UUID.randomUUID().toString();
		storeLogin(u);
		return u;
	}

	/** The main screen with its "me" tab open, as after login. */
	protected static MainActivity meTab() {
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.me_tab_img).performClick();
		waitFor("me tab", () -> main.findViewById(R.id.rechargeRl) != null);
		return main;
	}

	/** Clicks a view and returns the intent of the screen it starts. */
	protected static Intent click(Activity from, int id, Class<? extends Activity> next) {
		from.findViewById(id).performClick();
		return nextStarted(from, next);
	}

	/** The next screen the app starts once a server reply has come. */
	protected static Intent waitStarted(Activity from, Class<? extends Activity> next) {
		waitFor(next.getSimpleName(), () -> shadowOf(from.getApplication()).peekNextStartedActivity() != null);
		return nextStarted(from, next);
	}

	/** Taps a grid or list row once the screen shows at least that many rows. */
	protected static void clickItem(AdapterView<?> grid, int position) {
		waitFor("row " + position, () -> grid.getAdapter() != null && grid.getAdapter().getCount() > position);
		View row = grid.getAdapter().getView(position, null, grid);
		grid.performItemClick(row, position, position);
	}

	protected static <T extends Activity> ActivityController<T> open(Class<T> type, Intent intent) {
		return Robolectric.buildActivity(type, intent).setup();
	}

	/** The order the stand-in created after it held `before` orders; it must be the user's. */
	protected Order newOrder(int before) {
		waitFor("order", () -> server.orders().size() > before);
		Order o = server.orders().get(before);
		assertEquals(user.uid, o.uid);
		return o;
	}

	/** Leaves the screen and comes back, as after a trip to a payment app. */
	protected static void leaveAndReturn(ActivityController<?> screen) {
		screen.pause().stop().restart().start().resume();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
