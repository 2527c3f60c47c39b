/*
 * Checks that launching the splash screen with no stored login ends on the login guide, with its
 * phone login entry shown. An app-info version value is written first. The main looper's clock is
 * then moved on two seconds so the splash's delayed step runs, and its started intent opens the
 * guide.
 */
package com.evleria.app;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evleria.app.activity.SplashActivity;
import com.evleria.app.activity.unlogin.LoginGuideActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppConfigSharedPreferences;

import java.time.Duration;

import org.junit.Test;

public class SplashStartTest extends StandInTestBase {

	@Test
	public void launcherWithoutStoredLoginReachesLoginGuide() {
		AppConfigSharedPreferences.setAppInfoInt(DollApplication.getInstance(), "version", 181);
		SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		// idleFor advances the clock, which waitFor never does, so delayed messages fire here.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		Intent next = nextStarted(splash, LoginGuideActivity.class);
		LoginGuideActivity guide = start(LoginGuideActivity.class, next);
		assertTrue(guide.findViewById(R.id.phone_login_tv).isShown());
	}
}
