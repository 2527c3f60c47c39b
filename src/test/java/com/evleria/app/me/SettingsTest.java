/*
 * Tests the settings screen that the me tab's setRl opens. The cases cover the music and sound
 * switches saved in app-config prefs, clearing the image disk cache, the version check against the
 * server's latestVersion, the agreement and account-closure pages, logout, and account closure.
 * Logout and closure both go through a CommDialog confirmed with btn_dialog2 and end on
 * LoginGuideActivity with the stored uid cleared; only closure marks the server user as closed.
 */
package com.evleria.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskLruCacheWrapper;
import com.evleria.app.R;
import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.activity.WebViewActivity;
import com.evleria.app.activity.me.setting.SettingActivity;
import com.evleria.app.activity.unlogin.LoginGuideActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.widget.dialog.CommDialog;
import com.evleria.server.Model.User;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class SettingsTest extends MeTestBase {

	private static SettingActivity settings() {
		return open(meTab(), R.id.setRl, SettingActivity.class);
	}

	/**
	 * The default is true, so a switch that was never stored reads as on, and the first click
	 * turns it off.
	 */
	private static boolean pref(String key) {
		return AppConfigSharedPreferences.getAppInfoBoolean(DollApplication.getInstance(), key, true);
	}

	@Test
	public void musicAndSoundTogglesAreStoredAndKept() {
		login();
		SettingActivity page = settings();
		click(page.findViewById(R.id.bg_music_switch));
		click(page.findViewById(R.id.sound_switch));
		assertFalse(pref("isMusic"));
		assertFalse(pref("isSound"));

		// A second settings screen loads the stored states. One music click turns music back on,
		// while sound stays off.
		SettingActivity again = settings();
		click(again.findViewById(R.id.bg_music_switch));
		assertTrue(pref("isMusic"));
		assertFalse(pref("isSound"));
	}

	@Test
	public void clearingTheImageCacheEmptiesItAndShowsTheNewSize() throws IOException {
		login();
		// image_manager_disk_cache is Glide's default internal disk-cache folder.
		File cache = new File(DollApplication.getInstance().getCacheDir(), "image_manager_disk_cache");
		cache.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(cache, "cached.0"))) {
			// The 2048 bytes make the shown size something other than "0.00KB".
			out.write(new byte[2048]);
		}
		SettingActivity page = settings();
		assertFalse(text(page, R.id.cacheSize).equals("0.00KB"));
		click(page.findViewById(R.id.clearCache));
		// Glide keeps its disk cache in statics, still pointing at an earlier test's folder.
		ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
		// Clearing the cached DiskLruCacheWrapper makes Glide build a new one for this test's
		// cache folder. Both resets come before the confirm click, which is what empties the
		// folder.
		ReflectionHelpers.setStaticField(DiskLruCacheWrapper.class, "wrapper", null);
		click(dialog(CommDialog.class).findViewById(R.id.btn_dialog2));
		assertFalse(new File(cache, "cached.0").exists());
		assertEquals("0.00KB", text(page, R.id.cacheSize));
	}

	@Test
	public void updateCheckOffersTheNewerVersion() {
		login();
		// With the server's latestVersion unchanged, the app reports that it is up to date.
		assertEquals("当前已是最新版本", waitText(settings(), R.id.version_info_tv));
		server.latestVersion = 999;
		try {
			SettingActivity page = settings();
			assertEquals("发现新版本", waitText(page, R.id.version_info_tv));
			click(page.findViewById(R.id.version_ll));
			// With a newer version available, tapping version_ll opens an AlertDialog.
			assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
		} finally {
			// server is static and shared by later tests, so finally puts latestVersion back to
			// 181 even when an assertion fails.
			server.latestVersion = 181;
		}
	}

	@Test
	public void agreementAndClosurePagesOpen() {
		login();
		SettingActivity page = settings();
		click(page.findViewById(R.id.userAgreement));
		// The user agreement opens in GeneralWebViewActivity, while the closure page opens in
		// WebViewActivity.
		assertTrue(nextStarted(page, GeneralWebViewActivity.class).getStringExtra("url").endsWith("h5/app/protocol/protocol.html"));
		click(page.findViewById(R.id.agreement_tv));
		assertTrue(nextStarted(page, WebViewActivity.class).getStringExtra("url").endsWith("/app/close/close.html"));
	}

	@Test
	public void logoutClearsTheUserAndReturnsToTheLoginGuide() {
		User me = login();
		SettingActivity page = settings();
		click(page.findViewById(R.id.loginOut));
		click(dialog(CommDialog.class).findViewById(R.id.btn_dialog2));
		nextStarted(page, LoginGuideActivity.class);
		// A uid of 0 (the default) means the stored login is gone.
		assertEquals(0, UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0));
		// Logging out does not close the account on the server.
		assertFalse(me.closed);
	}

	@Test
	public void closingTheAccountDeletesItOnTheServer() {
		User me = login();
		SettingActivity page = settings();
		click(page.findViewById(R.id.close_account));
		click(dialog(CommDialog.class).findViewById(R.id.btn_dialog2));
		nextStarted(page, LoginGuideActivity.class);
		// The toast comes after the start of LoginGuideActivity, and the server user is then
		// marked as closed.
		toast("注销申请已提交");
		assertTrue(me.closed);
		assertEquals(0, UserinfoShareprefence.getUserInfoLong(DollApplication.getInstance(), "uid", 0));
	}

	/**
	 * Version text comes with a reply, so this waits until the text is non-empty before returning
	 * it.
	 */
	private static String waitText(SettingActivity page, int id) {
		waitFor("text", () -> !text(page, id).isEmpty());
		return text(page, id);
	}
}
