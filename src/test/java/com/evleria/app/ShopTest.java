package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.shop.ShopActivity;
import com.evleria.app.app.DollApplication;

import org.junit.Test;

public class ShopTest extends StandInTestBase {

	@Test
	public void shopOpensTheUsersShopPage() {
		fetchConfig();
		TestLogin.login(server, "积分用户");
		MainActivity main = start(MainActivity.class, new Intent(DollApplication.getInstance(), MainActivity.class));
		main.findViewById(R.id.home_tab_bill).performClick();
		ShopActivity shop = start(ShopActivity.class, nextStarted(main, ShopActivity.class));
		WebView web = shop.findViewById(R.id.webview);
		assertEquals(server.baseUrl() + "html/shop.html", shadowOf(web).getLastLoadedUrl());
	}
}
