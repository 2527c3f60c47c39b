/*
 * Covers what SplashActivity does with a stored login. The config fetch must store the server's
 * addresses, then the re-check of the stored key decides between MainActivity, with fresh user
 * fields written to preferences, and LoginGuideActivity, for a changed key or a banned account.
 * Each test edits the server-side User that storedLogin returns before starting the splash, so the
 * splash sees the edited record.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.SplashActivity;
import com.evleria.app.activity.unlogin.LoginGuideActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.AppCnf;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.server.Model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The config fetch and the stored-login re-check (1001) that SplashActivity runs at launch. */
public class LoginCheckTest extends StandInTestBase {

	@Test
	public void configFetchStoresTheStandInAddresses() {
		fetchConfig();
		AppCnf cnf = AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance());
		assertEquals(server.baseUrl(), cnf.getHttpApi());
		assertEquals(server.baseUrl() + "html/", cnf.getHtmlUrl());
	}

	@Test
	public void validKeyGoesToMainWithTheUserStored() {
		fetchConfig();
		User u = storedLogin("13900000101");
		// The coin count is changed on the server after the login is stored; reading 345 from
		// preferences shows the check wrote fresh data over the stored login.
		u.coin = 345;
		SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		// MainActivity is actually started with the splash's intent before the preferences are
		// read.
		start(MainActivity.class, nextStarted(splash, MainActivity.class));
		DollApplication app = DollApplication.getInstance();
		assertEquals("用户0101", UserinfoShareprefence.getUserInfoString(app, "name", ""));
		assertEquals(345, UserinfoShareprefence.getUserInfoInt(app, "coin", 0));
		assertEquals(u.loginKey, UserinfoShareprefence.getUserInfoString(app, "loginKey", ""));
	}

	@Test
	public void staleKeyGoesToLoginGuide() {
		fetchConfig();
		User u = storedLogin("13900000102");
		// Changing the key on the server makes the stored key stale, so the splash must refuse it
		// with a toast and send the user to log in again.
		u.loginKey = "newer";
		SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		nextStarted(splash, LoginGuideActivity.class);
		assertEquals("登录信息已失效，请重新登录", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void bannedAccountIsLoggedOutAndShownTheBan() {
		fetchConfig();
		User u = storedLogin("13900000103");
		// ban records a title, reason and end date for this uid.
		server.ban(u.uid, "账号封禁", "恶意刷币", "2099-01-01");
		SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		Intent next = nextStarted(splash, LoginGuideActivity.class);
		// The stored uid must be back to the default 0, so the banned login is not kept.
		assertEquals(0, UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0));
		start(LoginGuideActivity.class, next);
		// The ban dialog shows once LoginGuideActivity is started with the splash's intent, and
		// its text must be the reason passed to ban.
		TextView reason = ShadowDialog.getLatestDialog().findViewById(R.id.forbid_reason_tv);
		assertEquals("恶意刷币", reason.getText().toString());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}
}
