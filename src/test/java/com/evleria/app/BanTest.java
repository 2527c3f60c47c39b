/*
 * Two Robolectric tests drive a ban through the test server. One bans a stored login while the
 * main and settings screens are open and lets the push service react to it. The other bans an
 * account before it signs in. assertBanShown is shared by both: it waits for the latest dialog to
 * be a ForbidDialog, then compares its reason text.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.me.setting.SettingActivity;
import com.evleria.app.activity.unlogin.LoginActivity;
import com.evleria.app.activity.unlogin.LoginForbidDialogActivity;
import com.evleria.app.activity.unlogin.LoginGuideActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.im.PushService;
import com.evleria.app.widget.dialog.ForbidDialog;
import com.evleria.server.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.robolectric.Shadows.shadowOf;

/** A ban notice or a banned login: the forbid screens, the ban's text and the finish-all broadcast. */
public class BanTest extends StandInTestBase {

	private static void assertBanShown(String reason) {
		waitFor("ban dialog", () -> ShadowDialog.getLatestDialog() instanceof ForbidDialog);
		TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.forbid_reason_tv);
		assertEquals(reason, text.getText().toString());
	}

	@Test
	public void aBanNoticeLogsOutClosesEveryScreenAndShowsTheBan() {
		fetchConfig();
		User u = storedLogin("13900000701");
		DollApplication app = DollApplication.getInstance();
		MainActivity main = start(MainActivity.class, new Intent(app, MainActivity.class));
		SettingActivity setting = start(SettingActivity.class, new Intent(main, SettingActivity.class));
		// Clearing the intents of the two screens started above means the next activity looked for
		// is the forbid screen.
		shadowOf(app).clearNextStartedActivities();
		app.startService();
		server.ban(u.uid, "账号封禁", "使用外挂", "2099-01-01");
		// The push service is created from the intent that startService recorded, and only after
		// the ban has been set on the server.
		Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create();
		// The forbid screen is expected to be started from main, and the login guide is expected
		// to be started from the forbid screen.
		Intent forbid = nextStarted(main, LoginForbidDialogActivity.class);
		LoginForbidDialogActivity forbidScreen = start(LoginForbidDialogActivity.class, forbid);
		Intent guide = nextStarted(forbidScreen, LoginGuideActivity.class);
		waitFor("open screens closed", () -> main.isFinishing() && setting.isFinishing());
		// An empty stored login key confirms the ban logged the user out.
		assertEquals("", UserinfoShareprefence.getUserInfoString(app, "loginKey", ""));
		start(LoginGuideActivity.class, guide);
		assertBanShown("使用外挂");
	}

	@Test
	public void aBannedLoginClosesTheLoginScreenAndShowsTheBan() {
		fetchConfig();
		User u = server.addUser("13900000702", "pass702", "阿土");
		// The ban is set before login, so the sign-in itself runs into it.
		server.ban(u.uid, "账号封禁", "恶意刷单", "2099-01-01");
		LoginGuideActivity guide = start(LoginGuideActivity.class, new Intent());
		LoginActivity login = start(LoginActivity.class, new Intent(guide, LoginActivity.class));
		((EditText) login.findViewById(R.id.account_et)).setText("13900000702");
		((EditText) login.findViewById(R.id.password_et)).setText("pass702");
		// The protocol box is ticked before login is tapped.
		login.findViewById(R.id.protocol_cb).performClick();
		login.findViewById(R.id.login_btn).performClick();
		waitFor("login closed", login::isFinishing);
		assertBanShown("恶意刷单");
		// The guide screen must still be showing under the ban dialog once the login screen has
		// closed.
		assertTrue(guide.getWindow().getDecorView().isShown());
	}
}
