/*
 * Launches the activity the manifest resolves for the launcher intent and follows the screens it
 * opens over ten rounds. Each round moves the looper's clock one second and takes the next started
 * intent, if there is one. It then sets up that screen, prints its visible texts and taps the
 * intro's skip button when the screen has one.
 */
package com.evleria.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evleria.app.app.DollApplication;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command: launches the manifest's launcher activity and prints each screen it reaches
 * (class and visible texts). On the first-run introduction it taps "跳过" as a user would.
 */
public class StartApp extends StandInTestBase {

	@Test
	public void start() throws Exception {
		DollApplication app = DollApplication.getInstance();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launch, PackageManager.MATCH_ALL);
		// The first resolved activity is used; an empty result makes get(0) throw.
		String name = found.get(0).activityInfo.name;
		System.out.println("server stand-in: " + server.baseUrl() + "  launcher: " + name);
		Activity screen = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), launch).setup().get();
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
			// getNextStartedActivity removes the intent it returns, so each started screen is
			// handled once; a round with none keeps the current screen.
			Intent next = shadowOf(app).getNextStartedActivity();
			if (next != null) {
				screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
				// Runs what the new screen posted during setup, so the printed texts include it.
				shadowOf(Looper.getMainLooper()).idle();
				System.out.println("screen reached: " + screen.getClass().getName());
				printTexts(screen.getWindow().getDecorView());
				View skip = screen.findViewById(R.id.btn_guide_pass);
				// findViewById returns null on screens without the button, so only those that have
				// it are tapped.
				if (skip != null) {
					skip.performClick();
				}
			}
		}
	}

	private static void printTexts(View view) {
		// A hidden view ends the walk for its whole subtree, since no descendant of it can be
		// shown.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println("  " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				printTexts(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
