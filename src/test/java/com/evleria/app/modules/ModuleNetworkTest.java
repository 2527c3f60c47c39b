/*
 * Checks two network calls of the module. Opening the login guide must fetch the app config, whose
 * JSON stored under app_cnf carries the server's html URL. A logged-in user without privacy
 * consent must, after agreeing on the consent screen, upload the device token the app keeps in its
 * prefs.
 */
package com.evleria.app.modules;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evleria.app.R;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.PrivacyWebViewActivity;
import com.evleria.app.activity.unlogin.LoginGuideActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.server.Model.User;
import com.module.common.utils.SpUtils;

import org.junit.Test;

public class ModuleNetworkTest extends ModuleTestBase {

	@Test
	public void moduleConfigIsFetchedFromTheStandInWithTheAppConfig() {
		start(LoginGuideActivity.class, new Intent());
		waitFor("module config", () -> SpUtils.getString("app_cnf", "").contains("\"htmlUrl\":\"" + server.baseUrl() + "html/\""));
	}

	@Test
	public void moduleUploadsThePushTokenOnceTheLoggedInUserConsents() {
		User u = newUser(0);
		Intent toMain = logIn(u);
		// The flag is cleared after login and before the main screen starts, so the main screen is
		// what routes the user to the consent page.
		u.privacy = false;
		MainActivity main = start(MainActivity.class, toMain);
		PrivacyWebViewActivity consent = start(PrivacyWebViewActivity.class, waitStarted(main, PrivacyWebViewActivity.class));
		consent.findViewById(R.id.agree_btn).performClick();
		waitFor("token upload", () -> !u.deviceToken.isEmpty());
		assertEquals(AppConfigSharedPreferences.getAppInfoString(DollApplication.getInstance(), "device_token", ""), u.deviceToken);
	}
}
