/*
 * Checks two things for a logged-in user: points on the account light the mall badge on the home
 * screen, and the bill tab opens a shop screen whose web view loads the shop page for that user
 * id.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.shop.ShopActivity;
import com.evleria.server.Model.User;

import org.junit.Test;

public class ShopTest extends StandInTestBase {

	@Test
	public void shopOpensTheUsersShopPageAndNewPointsLightTheMallDot() {
		User user = newUser();
		// Points given before login, so the home screen sees them on its first load.
		user.score = 10;
		MainActivity main = start(MainActivity.class, login(user));
		assertEquals(View.VISIBLE, main.findViewById(R.id.mall_red_dot).getVisibility());
		main.findViewById(R.id.home_tab_bill).performClick();
		ShopActivity shop = start(ShopActivity.class, nextStarted(main, ShopActivity.class));
		WebView web = shop.findViewById(R.id.webview);
		// The page URL is built from the server base address plus the user's uid as a query
		// parameter.
		assertEquals(server.baseUrl() + "html/shop.html?uid=" + user.uid, shadowOf(web).getLastLoadedUrl());
	}
}
