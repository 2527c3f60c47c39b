/*
 * Checks the daily sign-in dialog the main screen shows after login. Signing in credits coins both
 * on the server and in the locally stored profile, and opens a reward screen. A second sign-in on
 * the same day, from another dialog, is refused. The signInDialog helper waits for a showing
 * dialog other than one already held, so two main screens can each be given their own dialog.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.SignInResultDialogActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.widget.dialog.SignInDialog;
import com.evleria.server.Model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class SignInTest extends StandInTestBase {

	@Test
	public void mainScreenOffersTheWeekSignsInAndShowsTheReward() {
		User user = newUser();
		MainActivity main = start(MainActivity.class, login(user));
		SignInDialog dialog = signInDialog(null);
		// A new user starts with zero signed-in days.
		assertEquals("0", ((TextView) dialog.findViewById(R.id.sign_in_days_tv)).getText().toString());
		dialog.findViewById(R.id.sign_in_img).performClick();
		// The reward screen is started only after the server answers, so this also waits for the
		// credit.
		runUntil("reward page", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(105, user.coin);
		// The local profile copy must match the server's 105 coins.
		assertEquals(105, UserinfoShareprefence.getUserInfoInt(DollApplication.getInstance(), "coin", 0));
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.sign_in_done_img).getVisibility());
		SignInResultDialogActivity reward = start(SignInResultDialogActivity.class, nextStarted(main, SignInResultDialogActivity.class));
		assertEquals("签到成功", ((TextView) reward.findViewById(R.id.title_tv)).getText().toString());
		// The reward is 5 coins, matching the rise to 105.
		assertEquals("5游戏币", ((TextView) reward.findViewById(R.id.name_tv)).getText().toString());
	}

	@Test
	public void signingInTwiceOnOneDayIsRefused() {
		Intent toMain = login(newUser());
		start(MainActivity.class, toMain);
		SignInDialog first = signInDialog(null);
		// Starting the main screen again with the same login intent makes it show a second sign-in
		// dialog.
		start(MainActivity.class, toMain);
		// Passing first makes the helper skip that dialog and return the new one.
		SignInDialog second = signInDialog(first);
		first.findViewById(R.id.sign_in_img).performClick();
		runUntil("first sign-in", () -> first.findViewById(R.id.sign_in_done_img).getVisibility() == View.VISIBLE);
		second.findViewById(R.id.sign_in_img).performClick();
		// The second attempt reaches the server after the first has succeeded, so it is refused
		// with a toast.
		runUntil("refusal", () -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The sign-in dialog the main screen shows (another than the one given). */
	private static SignInDialog signInDialog(SignInDialog other) {
		runUntil("sign-in dialog", () -> ShadowDialog.getShownDialogs().stream()
				.anyMatch(d -> d instanceof SignInDialog && d != other && d.isShowing()));
		// This filter does not check isShowing. The wait above already saw a showing match, so
		// this returns the first non-excluded dialog found.
		return (SignInDialog) ShadowDialog.getShownDialogs().stream()
				.filter(d -> d instanceof SignInDialog && d != other).findFirst().get();
	}
}
