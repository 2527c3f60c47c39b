package com.evleria.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.text.TextUtils;

import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.server.StandInServer;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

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

	/** Runs what a test left queued on the main looper, such as ButterKnife's re-enabling of clicks. */
	@After
	public void idleMainLooper() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds (network replies come from worker threads). */
	public static void waitFor(String what, BooleanSupplier condition) {
		long deadline = System.currentTimeMillis() + 10000;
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

	/** The app's own config fetch, as the login screens start it. */
	public static void fetchConfig() {
		DollApplication.getInstance().initBaseAppCnf();
		waitFor("config", () -> !TextUtils.isEmpty(AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getHttpApi()));
	}

	public static <T extends Activity> T start(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		return controller.setup().get();
	}

	/** The next activity the app started, checked by class, then built from that intent. */
	public static Intent nextStarted(Activity from, Class<? extends Activity> expected) {
		Intent next = shadowOf(from.getApplication()).getNextStartedActivity();
		if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("expected " + expected.getName() + " but got " + next);
		}
		return next;
	}
}
