package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.PrivacyWebViewActivity;
import com.evleria.app.activity.unlogin.BindPhoneActivity;
import com.evleria.app.activity.me.TaskActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.bean.NotificationIQ;
import com.evleria.app.fragment.HomeFragment;
import com.evleria.app.fragment.MeFragment;
import com.evleria.app.fragment.RankingFragment;
import com.evleria.app.im.Notifier;
import com.evleria.app.widget.AdvDialog;
import com.evleria.server.Json;
import com.evleria.server.Model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends StandInTestBase {

	@Test
	public void tabsSwitchFragmentsMeBadgeCountsAndDoubleBackExits() {
		User user = newUser();
		user.commentNotice = 3;
		MainActivity main = start(MainActivity.class, login(user));
		TextView badge = main.findViewById(R.id.red_point_tv);
		assertEquals("3", badge.getText().toString());
		NotificationIQ newDoll = new NotificationIQ();
		newDoll.setMsgType(8);
		new Notifier(main).notify(newDoll);
		runUntil("badge", () -> "4".equals(badge.getText().toString()));

		main.findViewById(R.id.arena_tab_img).performClick();
		runUntil("ranking tab", () -> shown(main, RankingFragment.class) && !shown(main, HomeFragment.class));
		main.findViewById(R.id.me_tab_img).performClick();
		runUntil("me tab", () -> shown(main, MeFragment.class) && !shown(main, RankingFragment.class));
		main.findViewById(R.id.home_tab_img).performClick();
		runUntil("home tab", () -> shown(main, HomeFragment.class) && !shown(main, MeFragment.class));

		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void newerVersionOffersTheUpdate() {
		server.latestVersion = 182;
		try {
			MainActivity main = start(MainActivity.class, login(newUser()));
			runUntil("update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 1.8.2", shadowOf(offer).getTitle().toString());
			offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			Intent download = shadowOf(main).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, download.getAction());
			assertEquals(server.baseUrl() + "html/app-182.apk", download.getDataString());
		} finally {
			server.latestVersion = 181;
		}
	}

	@Test
	public void sameVersionShowsTheBootPopUpAndStoresSplashAdAboutUsAndMusic() {
		server.bootAd = Json.obj("imgUrl", server.baseUrl() + "img/boot.png", "url", "", "title", "每日任务", "shareCode", "",
				"target", 12, "targetId", 0);
		server.bgmUrl = server.baseUrl() + "bgm/bgm1.zip";
		try {
			MainActivity main = start(MainActivity.class, login(newUser()));
			runUntil("boot pop-up", () -> ShadowDialog.getLatestDialog() instanceof AdvDialog);
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			DollApplication app = DollApplication.getInstance();
			assertEquals(server.baseUrl() + "img/boot.png", AppConfigSharedPreferences.getAppInfoString(app, "adv_image", ""));
			assertEquals("每日任务", AppConfigSharedPreferences.getAppInfoString(app, "adv_name", ""));
			assertEquals("1.8.1", AppConfigSharedPreferences.getAppInfoString(app, "about_us_version", ""));
			assertEquals("xsjj", AppConfigSharedPreferences.getAppInfoString(app, "about_us_wx_id", ""));
			assertEquals(server.bgmUrl, AppConfigSharedPreferences.getAppInfoString(app, "bgm_url", ""));
			ShadowDialog.getLatestDialog().findViewById(R.id.adv_img).performClick();
			assertNotNull(started(TaskActivity.class));
		} finally {
			server.bootAd = null;
			server.bgmUrl = "";
		}
	}

	@Test
	public void privacyAndPhoneChecksGateTheMainScreen() {
		User user = newUser();
		Intent toMain = login(user);
		user.privacy = false;
		MainActivity main = start(MainActivity.class, toMain);
		runUntil("privacy page", () -> shadowOf(main).peekNextStartedActivity() != null);
		assertEquals(0, nextStarted(main, PrivacyWebViewActivity.class).getIntExtra("bind", -1));
		user.privacy = true;
		user.phone = "";
		MainActivity again = start(MainActivity.class, toMain);
		runUntil("phone binding", () -> shadowOf(again).peekNextStartedActivity() != null);
		nextStarted(again, BindPhoneActivity.class);
	}

	private static boolean shown(MainActivity main, Class<? extends Fragment> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type == f.getClass()) {
				return f.isAdded() && !f.isHidden() && f.getView() != null;
			}
		}
		return false;
	}
}
