/*
 * Drives SplashActivity along its launch paths, using Robolectric's main looper clock. The ad
 * tests share startWithAd, which fetches config, stores a login and caches a BannerInfo before
 * starting the splash, then waits until the login check has written the user name. The countdown
 * is then advanced with idle, in whole seconds. Each test ends by checking the screen nextStarted
 * finds next.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.VideoView;

import androidx.viewpager.widget.ViewPager;

import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.SplashActivity;
import com.evleria.app.activity.SplashVideoActivity;
import com.evleria.app.activity.unlogin.IntroduceActivity;
import com.evleria.app.activity.unlogin.LoginGuideActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.BannerInfo;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;

import java.io.InputStream;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowVideoView;

/** Launch routing: the cached launch ad, the splash video after an update, the first-run pager. */
public class LaunchTest extends StandInTestBase {

	/** A logged-in start with the launch ad cached as the main screen's version check leaves it. */
	private SplashActivity startWithAd(String phone, int target) {
		// Config, login and the cached ad are all in place before start, since the splash is
		// created inside start.
		fetchConfig();
		storedLogin(phone);
		BannerInfo ad = new BannerInfo();
		ad.setTitle("新品上架");
		ad.setImgUrl(server.baseUrl() + "img/ad.png");
		ad.setUrl(server.baseUrl() + "html/ad.html");
		// A stay time of 4 is the countdown's first value: adCountsDownThenGoesToMain expects "4 |
		// 跳过" right after start.
		ad.setStayTime(4);
		// target picks what a tap on the ad does; tappedAdOpensItsTargetAfterMain passes 1 and
		// expects a GeneralWebViewActivity with the ad url.
		ad.setTarget(target);
		AppConfigSharedPreferences.setAdvInfo(DollApplication.getInstance(), ad);
		SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		// Waiting for the stored name makes sure the login check has answered before any countdown
		// timing is measured.
		waitFor("login check", () -> !UserinfoShareprefence.getUserInfoString(splash, "name", "").isEmpty());
		return splash;
	}

	private static void idle(int seconds) {
		// idleFor runs every main-looper task due within the given span and moves the clock
		// forward by it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	@Test
	public void adCountsDownThenGoesToMain() {
		SplashActivity splash = startWithAd("13900000201", 0);
		Button countDown = splash.findViewById(R.id.btn_count_down);
		assertEquals("4 | 跳过", countDown.getText().toString());
		// Three seconds take the label from 4 to 1 with nothing started yet; one more second ends
		// the countdown and opens MainActivity.
		idle(3);
		assertEquals("1 | 跳过", countDown.getText().toString());
		assertNull(shadowOf(splash.getApplication()).peekNextStartedActivity());
		idle(1);
		nextStarted(splash, MainActivity.class);
	}

	@Test
	public void loginCheckReplyAfterTheCountdownStillGoesToMain() {
		fetchConfig();
		storedLogin("13900000205");
		BannerInfo ad = new BannerInfo();
		ad.setImgUrl(server.baseUrl() + "img/ad.png");
		// This ad has only an image, no title, url or stay time; its countdown still ends, as the
		// button must reach GONE below.
		AppConfigSharedPreferences.setAdvInfo(DollApplication.getInstance(), ad);
		SplashActivity splash;
		// The stand-in answers under its lock: holding it keeps the check's reply back until the countdown ends.
		synchronized (server) {
			splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
			View countDown = splash.findViewById(R.id.btn_count_down);
			// Inside the lock the countdown ends while the login check is still unanswered, so
			// nothing may have been started yet.
			runUntil("countdown end", () -> countDown.getVisibility() == View.GONE);
			assertNull(shadowOf(splash.getApplication()).peekNextStartedActivity());
		}
		// Once the lock is released the reply arrives, and the splash must still go to
		// MainActivity although the countdown is already over.
		nextStarted(splash, MainActivity.class);
	}

	@Test
	public void skipGoesToMainAtOnce() {
		SplashActivity splash = startWithAd("13900000202", 0);
		// Clicking the countdown button skips the remaining seconds: MainActivity starts without
		// any idling.
		splash.findViewById(R.id.btn_count_down).performClick();
		nextStarted(splash, MainActivity.class);
	}

	@Test
	public void tappedAdOpensItsTargetAfterMain() {
		SplashActivity splash = startWithAd("13900000203", 1);
		splash.findViewById(R.id.splash_img).performClick();
		// A tapped ad first opens its page with the ad url as the "url" extra, and MainActivity is
		// queued after it.
		Intent target = nextStarted(splash, GeneralWebViewActivity.class);
		assertEquals(server.baseUrl() + "html/ad.html", target.getStringExtra("url"));
		nextStarted(splash, MainActivity.class);
	}

	@Test
	public void afterAnUpdateTheSplashVideoPlaysThenGoesToMain() throws Exception {
		fetchConfig();
		storedLogin("13900000204");
		// A stored version of 180 makes this start count as one after an update, so the splash
		// must start SplashVideoActivity instead of main.
		AppConfigSharedPreferences.setAppInfoInt(DollApplication.getInstance(), "version", 180);
		SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		SplashVideoActivity video = start(SplashVideoActivity.class, nextStarted(splash, SplashVideoActivity.class));
		ShadowVideoView player = shadowOf((VideoView) video.findViewById(R.id.video_view));
		// The video view must point at a raw resource of the app package and be started; the same
		// id is opened below to prove the resource exists and is not empty.
		assertEquals("android.resource://com.evleria.app/2131689482", player.getVideoURIString());
		assertEquals(ShadowVideoView.START, player.getCurrentVideoState());
		try (InputStream in = video.getResources().openRawResource(2131689482)) {
			assertTrue(in.read() >= 0);
		}
		// Calling the completion listener directly simulates the end of playback, after which the
		// video screen starts MainActivity.
		player.getOnCompletionListener().onCompletion(null);
		nextStarted(video, MainActivity.class);
	}

	@Test
	public void firstStartShowsTheIntroductionPager() {
		// No config or login is stored here, which is the first-start case; idle(1) lets the
		// splash run what it has scheduled before its next start is read.
		SplashActivity splash = start(SplashActivity.class, new Intent(Intent.ACTION_MAIN));
		idle(1);
		IntroduceActivity intro = start(IntroduceActivity.class, nextStarted(splash, IntroduceActivity.class));
		Button pass = intro.findViewById(R.id.btn_guide_pass);
		assertEquals("跳过", pass.getText().toString());
		((ViewPager) intro.findViewById(R.id.viewpager)).setCurrentItem(3);
		// Moving the pager to item 3 changes the pass button from 跳过 to 进入, and clicking it leads
		// to LoginGuideActivity.
		assertEquals("进入", pass.getText().toString());
		pass.performClick();
		nextStarted(intro, LoginGuideActivity.class);
	}
}
