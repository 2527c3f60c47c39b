/*
 * Exercises MainActivity after a login: tab switching, the me badge, back-to-exit, a broadcast
 * handled while stopped, the version and boot pop-ups, the privacy and phone gates, keyword sync,
 * floating catch news and the customer service page. Several tests set fields on the shared server
 * (latestVersion, bootAd, bgmUrl, the machine list) and put them back in finally blocks, so later
 * tests see the values they start from. Fragment visibility is judged through shown, and floating
 * text through floating, which reads the line the danmaku view holds.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.PrivacyWebViewActivity;
import com.evleria.app.activity.WebViewActivity;
import com.evleria.app.activity.me.TaskActivity;
import com.evleria.app.activity.unlogin.BindPhoneActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.NotificationIQ;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.db.KeyWordDao;
import com.evleria.app.dolls.DollsTestBase;
import com.evleria.app.fragment.HomeFragment;
import com.evleria.app.fragment.MeFragment;
import com.evleria.app.fragment.RankingFragment;
import com.evleria.app.im.Notifier;
import com.evleria.app.im.PushService;
import com.evleria.app.widget.AdvDialog;
import com.evleria.server.Json;
import com.evleria.server.Model.User;
import com.imuxuan.floatingview.FloatingMagnetView;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class MainScreenTest extends StandInTestBase {

	@Test
	public void tabsSwitchFragmentsMeBadgeCountsAndDoubleBackExits() {
		User user = newUser();
		// Three unread comment notices give the badge 3; one more notification of type 8 must
		// raise it to 4.
		user.commentNotice = 3;
		MainActivity main = start(MainActivity.class, login(user));
		TextView badge = main.findViewById(R.id.red_point_tv);
		assertEquals("3", badge.getText().toString());
		NotificationIQ newDoll = new NotificationIQ();
		newDoll.setMsgType(8);
		new Notifier(main).notify(newDoll);
		runUntil("badge", () -> "4".equals(badge.getText().toString()));

		main.findViewById(R.id.arena_tab_img).performClick();
		// Each tab click is checked both ways: the new fragment shown and the previous one hidden.
		runUntil("ranking tab", () -> shown(main, RankingFragment.class) && !shown(main, HomeFragment.class));
		main.findViewById(R.id.me_tab_img).performClick();
		runUntil("me tab", () -> shown(main, MeFragment.class) && !shown(main, RankingFragment.class));
		main.findViewById(R.id.home_tab_img).performClick();
		runUntil("home tab", () -> shown(main, HomeFragment.class) && !shown(main, MeFragment.class));

		// The first back press only shows the exit hint; the second must finish the activity.
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(main.isFinishing());
	}

	@Test
	public void jumpHomeHandledAfterTheStateIsSavedShowsHomeAlone() {
		// A controller is used instead of start so the lifecycle can be driven one step at a time.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, login(newUser())).setup();
		MainActivity main = controller.get();
		main.findViewById(R.id.arena_tab_img).performClick();
		runUntil("ranking tab", () -> shown(main, RankingFragment.class) && !shown(main, HomeFragment.class));
		// Android refuses a plain fragment commit after the state is saved; the JUMP_HOME
		// broadcast arrives in that state, and after restart and resume home must still be shown
		// and ranking hidden.
		controller.pause().saveInstanceState(new Bundle()).stop();
		main.sendBroadcast(new Intent(BroadcastActionConfig.JUMP_HOME));
		// Half a second lets the broadcast be delivered while the activity is still stopped.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		controller.restart().resume();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shown(main, HomeFragment.class));
		assertFalse(shown(main, RankingFragment.class));
	}

	@Test
	public void newerVersionOffersTheUpdate() {
		// With 182 as the server's latest version the main screen offers an update titled 1.8.2;
		// the finally block puts 181 back.
		server.latestVersion = 182;
		try {
			MainActivity main = start(MainActivity.class, login(newUser()));
			runUntil("update offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
			AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("发现新版本 1.8.2", shadowOf(offer).getTitle().toString());
			// Accepting the offer starts an ACTION_VIEW intent on the apk url for version 182.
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
		// bootAd is the pop-up sent with the version check; target 12 is the jump type JumpTest
		// maps to TaskActivity, so tapping the image below opens TaskActivity.
		server.bootAd = Json.obj("imgUrl", server.baseUrl() + "img/boot.png", "url", "", "title", "每日任务", "shareCode", "",
				"target", 12, "targetId", 0);
		server.bgmUrl = server.baseUrl() + "bgm/bgm1.zip";
		try {
			MainActivity main = start(MainActivity.class, login(newUser()));
			runUntil("boot pop-up", () -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AdvDialog));
			// No AlertDialog appears, so with an unchanged version no update is offered.
			assertNull(ShadowAlertDialog.getLatestAlertDialog());
			DollApplication app = DollApplication.getInstance();
			// The reply is also stored in preferences: the boot ad's image and title, the about-us
			// fields and the music url.
			assertEquals(server.baseUrl() + "img/boot.png", AppConfigSharedPreferences.getAppInfoString(app, "adv_image", ""));
			assertEquals("每日任务", AppConfigSharedPreferences.getAppInfoString(app, "adv_name", ""));
			assertEquals("1.8.1", AppConfigSharedPreferences.getAppInfoString(app, "about_us_version", ""));
			assertEquals("xsjj", AppConfigSharedPreferences.getAppInfoString(app, "about_us_wx_id", ""));
			assertEquals(server.bgmUrl, AppConfigSharedPreferences.getAppInfoString(app, "bgm_url", ""));
			ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AdvDialog).findFirst().get().findViewById(R.id.adv_img).performClick();
			nextStarted(main, TaskActivity.class);
		} finally {
			server.bootAd = null;
			server.bgmUrl = "";
		}
	}

	@Test
	public void privacyAndPhoneChecksGateTheMainScreen() {
		User user = newUser();
		Intent toMain = login(user);
		// With privacy false on the server the main screen sends the user to
		// PrivacyWebViewActivity with bind 0; then, with privacy accepted but a blank phone, a
		// second main screen goes to BindPhoneActivity.
		user.privacy = false;
		MainActivity main = start(MainActivity.class, toMain);
		runUntil("privacy page", () -> shadowOf(main).peekNextStartedActivity() != null);
		// The default of -1 means the check fails unless the extra is present and equal to 0.
		assertEquals(0, nextStarted(main, PrivacyWebViewActivity.class).getIntExtra("bind", -1));
		user.privacy = true;
		user.phone = "";
		MainActivity again = start(MainActivity.class, toMain);
		runUntil("phone binding", () -> shadowOf(again).peekNextStartedActivity() != null);
		nextStarted(again, BindPhoneActivity.class);
	}

	@Test
	public void keywordsAreSyncedAndCatchNewsFloatsAcrossTheMainScreenOneAtATime() {
		MainActivity main = start(MainActivity.class, login(newUser()));
		DollApplication app = DollApplication.getInstance();
		// Keywords arrive in two places: first the application's in-memory list, then the SQLite
		// table read through KeyWordDao.
		runUntil("keywords", () -> app.keyWords != null && app.keyWords.contains("皮卡丘娃娃机"));
		KeyWordDao stored = new KeyWordDao(app.getSqliteInstance());
		runUntil("stored keywords", () -> stored.getKeyWords().containsAll(List.of("皮卡丘娃娃机", "皮卡丘", "小熊公仔")));
		// Machine 1099 is added with a machine name and a doll name, and both must show up in the
		// updated keywords; the finally block removes it again.
		server.addMachine(1099, "新到娃娃机", 10, "新到公仔");
		try {
			// Five minutes on, the next main screen asks for the changes only.
			AppConfigSharedPreferences.setAppInfoString(app, "keyword_update_time", "2000-01-01 00:00:00");
			// The second MainActivity reuses the first screen's intent.
			start(MainActivity.class, main.getIntent());
			runUntil("added keywords", () -> app.keyWords.contains("新到娃娃机") && stored.getKeyWords().contains("新到公仔"));
		} finally {
			synchronized (server) {
				// Removal runs under the server's lock, the same lock it answers requests under.
				server.machines().remove(1099);
			}
		}

		View danmaku = main.findViewById(R.id.danmakuview);
		new Notifier(main).notify(catchNews("小红抓中了皮卡丘"));
		new Notifier(main).notify(catchNews("小明抓中了小熊公仔"));
		// Both news items are sent at once, yet the first line must be seen floating before the
		// second replaces it.
		runUntil("first line", () -> "小红抓中了皮卡丘".equals(floating(danmaku)));
		runUntil("second line", () -> "小明抓中了小熊公仔".equals(floating(danmaku)));
	}

	@Test
	public void anotherUsersCatchFloatsAcrossTheMainScreen() {
		MainActivity main = start(MainActivity.class, login(newUser()));
		// The push service the main screen started is created by hand from its queued intent so it
		// receives the other user's catch; destroy stops it at the end.
		ServiceController<PushService> push = Robolectric.buildService(PushService.class, shadowOf(main).getNextStartedService()).create();
		User other = newUser();
		other.loginKey = "key" + other.uid;
		// The other user plays machine 1001 and catches, so the floating line must name that user,
		// the machine and 皮卡丘.
		DollsTestBase.play(other, 1001, true);
		runUntil("catch news", () -> (other.name + "在1001号机抓中了皮卡丘").equals(floating(main.findViewById(R.id.danmakuview))));
		push.destroy();
	}

	@Test
	public void customerServiceButtonAndHomeTabOpenTheServicePage() {
		User user = newUser();
		MainActivity main = start(MainActivity.class, login(user));
		// The customer service button is a FloatingMagnetView in the content frame; the loop keeps
		// the last one it finds.
		FloatingMagnetView button = null;
		ViewGroup content = main.findViewById(android.R.id.content);
		for (int i = 0; i < content.getChildCount(); i++) {
			if (content.getChildAt(i) instanceof FloatingMagnetView) {
				button = (FloatingMagnetView) content.getChildAt(i);
			}
		}
		// A down and an up at the same point, 10 ms apart, make a tap.
		button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		button.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, 5, 5, 0));
		WebViewActivity service = start(WebViewActivity.class, nextStarted(main, WebViewActivity.class));
		assertEquals("在线客服", ((TextView) service.findViewById(R.id.title_tv)).getText().toString());
		String page = shadowOf((WebView) service.findViewById(R.id.webview)).getLastLoadedUrl();
		// The page must start with the im page followed by the user's uid and login key; the full
		// url is the failure message.
		assertTrue(page, page.startsWith(server.baseUrl() + "html/im.html?uid=" + user.uid + "&loginKey=" + user.loginKey));

		main.findViewById(R.id.home_tab_kefu).performClick();
		// The home_tab_kefu button must open the same url as the floating button.
		assertEquals(service.getIntent().getStringExtra("url"), nextStarted(main, WebViewActivity.class).getStringExtra("url"));
	}

	/**
	 * Builds a type 2 message from a fixed sender whose body is the text to float.
	 */
	private static NotificationIQ catchNews(String body) {
		NotificationIQ news = new NotificationIQ();
		news.setMsgType(2);
		news.setFromUid("100000");
		news.setFromUsername("玩家");
		news.setBody(body);
		return news;
	}

	/** The text of the line floating across the main screen (or that floated last), or null. */
	private static String floating(View danmaku) {
		TextView line = danmaku.findViewById(R.id.content_tv);
		// Gives null while the danmaku view has no content_tv line yet.
		return line == null ? null : line.getText().toString();
	}

	private static boolean shown(MainActivity main, Class<? extends Fragment> type) {
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (type == f.getClass()) {
				// The class must match exactly, so a subclass does not count; the first match
				// decides, and a missing fragment gives false.
				return f.isAdded() && !f.isHidden() && f.getView() != null;
			}
		}
		return false;
	}
}
