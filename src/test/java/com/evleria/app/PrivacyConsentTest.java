/*
 * Checks the privacy consent gate in three paths. Agreeing on the page opened by the login guide
 * stores user_privacy as 1, closes the page and leads to a device token. Refusing twice finishes
 * both the page and the guide and stores 0. A logged-in account that the server marks as having no
 * phone and no consent is sent from MainActivity to the privacy page with bind=1, and agreeing
 * there reaches the server and goes on to phone binding.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;

import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.PrivacyWebViewActivity;
import com.evleria.app.activity.unlogin.BindPhoneActivity;
import com.evleria.app.activity.unlogin.LoginGuideActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.widget.dialog.PrivacyControlDialog;
import com.evleria.server.Model.User;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** The privacy consent gate and the agreed request (1170). */
public class PrivacyConsentTest extends StandInTestBase {

	@Test
	public void agreeingOnTheGateStoresTheConsent() {
		LoginGuideActivity guide = start(LoginGuideActivity.class, new Intent());
		PrivacyWebViewActivity privacy = start(PrivacyWebViewActivity.class, nextStarted(guide, PrivacyWebViewActivity.class));
		privacy.findViewById(R.id.agree_btn).performClick();
		// The read defaults to 0, so a 1 here can only come from the agreement.
		assertEquals(1, AppCnfConfigSharedPreferences.getAppCnfInt(privacy, "user_privacy", 0));
		assertTrue(privacy.isFinishing());
		waitFor("push registration", () -> !AppConfigSharedPreferences.getAppInfoString(privacy, "device_token", "").isEmpty());
	}

	@Test
	public void refusingTwiceLeavesTheApp() {
		// Built through a controller rather than start, so the test can later pause and resume the
		// guide itself.
		ActivityController<LoginGuideActivity> guide = Robolectric.buildActivity(LoginGuideActivity.class, new Intent()).setup();
		PrivacyWebViewActivity privacy = start(PrivacyWebViewActivity.class, nextStarted(guide.get(), PrivacyWebViewActivity.class));
		Button disagree = privacy.findViewById(R.id.disagree_btn);
		disagree.performClick();
		assertTrue(ShadowDialog.getLatestDialog() instanceof PrivacyControlDialog);
		// A second of main looper time is what lets the disagree button change to its exit label
		// before the second click.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("退出", disagree.getText().toString());
		disagree.performClick();
		assertTrue(privacy.isFinishing());
		// The guide's finishing is checked only after a pause and resume cycle, the path it goes
		// through when the privacy page closes over it.
		guide.pause().resume();
		assertTrue(guide.get().isFinishing());
		// Defaulting to -1 tells an explicit 0 stored by the refusal apart from a missing value.
		assertEquals(0, AppCnfConfigSharedPreferences.getAppCnfInt(privacy, "user_privacy", -1));
	}

	@Test
	public void mainAsksAnAccountWithoutConsentAndTheAgreementReachesTheServer() {
		fetchConfig();
		User u = storedLogin("13900000301");
		// An empty phone and privacy false on the server's record make MainActivity ask for
		// consent with a bind extra of 1.
		u.phone = "";
		u.privacy = false;
		MainActivity main = start(MainActivity.class, new Intent(DollApplication.getInstance(), MainActivity.class));
		Intent ask = nextStarted(main, PrivacyWebViewActivity.class);
		assertEquals(1, ask.getIntExtra("bind", 0));
		PrivacyWebViewActivity privacy = start(PrivacyWebViewActivity.class, ask);
		privacy.findViewById(R.id.agree_btn).performClick();
		nextStarted(privacy, BindPhoneActivity.class);
		// u.privacy turning true proves the agreement request reached the server, while
		// MainActivity stays open beneath the closed page.
		assertTrue(u.privacy);
		assertTrue(privacy.isFinishing());
		assertFalse(main.isFinishing());
	}
}
