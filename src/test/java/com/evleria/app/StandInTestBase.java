package com.evleria.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.unlogin.LoginActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.httpengine.HttpConnect;
import com.evleria.app.utils.CommTool;
import com.evleria.server.Model.User;
import com.evleria.server.StandInServer;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** Starts the server stand-in once, points the app's config setting at it, and drives screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTestBase {
	protected static StandInServer server;

	@BeforeClass
	public static void startServer() throws IOException {
		if (server == null) {
			server = StandInServer.start(0);
			System.setProperty("evleria.cnf.url", server.baseUrl() + "api/appcnf/list");
		}
	}

	/**
	 * Runs what the test left queued, e.g. ButterKnife's static click debounce that re-enables clicks, and lands
	 * the replies in flight: one landing in the next test would wake this test's screen there (a coin room's win
	 * reply restarts its countdown, whose queries then go out with that test's config).
	 */
	@After
	public void idleMainLooper() {
		landReplies();
	}

	/** Runs the main looper until the condition holds (network replies come from worker threads). */
	public static void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/**
	 * Waits, without running the looper's clock on (so no timed poll goes out), until every request the app has
	 * sent is answered and the looper has handled the replies. The app's HTTP pool keeps no idle thread here, so
	 * its threads are the requests in flight, each counted from the moment it is sent.
	 */
	public static void landReplies() {
		ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(HttpConnect.class, "EXECUTOR");
		pool.setKeepAliveTime(1, TimeUnit.NANOSECONDS);
		waitFor("replies in flight", () -> pool.getPoolSize() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
	}

	/** The app's own config fetch, as the login screens start it. */
	public static void fetchConfig() {
		DollApplication.getInstance().initBaseAppCnf();
		waitFor("config", () -> AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getHttpApi().length() > 0);
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** The most recently started activity not yet taken (waiting for one), checked by class. */
	public static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
		waitFor("a started activity", () -> shadowOf(from.getApplication()).peekNextStartedActivity() != null);
		Intent next = shadowOf(from.getApplication()).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " but got " + next);
		}
		return next;
	}

	/** Stores a stand-in user in the user prefs as the login screens store a login reply. */
	public static void storeLogin(User u) {
		UserInfo info = new UserInfo();
		info.setUid(u.uid);
		info.setLoginKey(u.loginKey);
		info.setName(u.name);
		info.setHead(u.head);
		info.setPhone(u.phone.isEmpty() ? 0 : Long.parseLong(u.phone));
		info.setCoin(u.coin);
		info.setShopUrl(server.baseUrl() + "html/shop.html?uid=" + u.uid);
		UserinfoShareprefence.saveUserInfoLoginRegister(DollApplication.getInstance(), info);
	}

	/** A stand-in user with a login key, stored as an earlier run of the app and its login left it. */
	public static User storedLogin(String phone) {
		User u = server.addUser(phone, "123456", "用户" + phone.substring(7));
		u.loginKey = "key" + u.uid;
		DollApplication app = DollApplication.getInstance();
		AppConfigSharedPreferences.setAppInfoInt(app, "version", CommTool.getVersionCode(app));
		AppCnfConfigSharedPreferences.setAppCnfInt(app, "user_privacy", 1);
		UserinfoShareprefence.saveUserInfoLong(app, "uid", u.uid);
		UserinfoShareprefence.saveUserInfoString(app, "loginKey", u.loginKey);
		return u;
	}

	/** A new stand-in user (password 123456) with a phone number of its own. */
	public static User newUser() {
		String phone = String.format("177%08d", server.users().size());
		return server.addUser(phone, "123456", "玩家" + phone.substring(7));
	}

	/** Logs the user in through LoginActivity; returns the MainActivity intent it starts. */
	public static Intent login(User user) {
		fetchConfig();
		LoginActivity login = start(LoginActivity.class, new Intent());
		((TextView) login.findViewById(R.id.account_et)).setText(user.phone);
		((TextView) login.findViewById(R.id.password_et)).setText(user.pwd);
		((CheckBox) login.findViewById(R.id.protocol_cb)).setChecked(true);
		login.findViewById(R.id.login_btn).performClick();
		waitFor("login", () -> shadowOf(login.getApplication()).peekNextStartedActivity() != null);
		return nextStarted(login, MainActivity.class);
	}

	/** Like waitFor, but lets the main looper's clock run on, so delayed messages and animations fire. */
	public static void runUntil(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 60000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out waiting for " + what);
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}
}
