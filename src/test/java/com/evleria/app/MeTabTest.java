/*
 * Logs a user in, delivers a system message through the push service, opens the me tab and checks
 * its figures and the screen each entry opens. receivePushes and openMeTab are static helpers, and
 * receivePushes runs first here so the message count is already stored when the tab shows it.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.SystemMessageActivity;
import com.evleria.app.activity.dollpage.MyDollActivity;
import com.evleria.app.activity.me.InviteCodeActivity;
import com.evleria.app.activity.me.InviteRewardActivtiy;
import com.evleria.app.activity.me.recharge.GameCoinBillActivity;
import com.evleria.app.activity.me.recharge.RechargeActivity;
import com.evleria.app.activity.me.setting.AboutActivity;
import com.evleria.app.activity.me.setting.FeedBackActivity;
import com.evleria.app.activity.me.setting.SettingActivity;
import com.evleria.app.activity.me.userinfo.UserInfoEditActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.UserConfigShareprefence;
import com.evleria.app.im.PushService;
import com.evleria.server.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MeTabTest extends StandInTestBase {

	/** Starts the push channel as a login does and waits until the queued system messages are stored. */
	static void receivePushes(int messages) {
		DollApplication app = DollApplication.getInstance();
		// startService queues a PushService start; the service is created by hand from that queued
		// intent, as Robolectric does not create started services by itself.
		app.startService();
		Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create();
		// The wait needs the stored count to equal the expected number exactly, so a miscount
		// stalls the wait rather than passing.
		waitFor("system messages", () -> new UserConfigShareprefence(app).getConfigInt("system_message_count", 0) == messages);
	}

	static MainActivity openMeTab() {
		// A plain explicit intent is enough because the login is already stored.
		MainActivity main = start(MainActivity.class, new Intent(DollApplication.getInstance(), MainActivity.class));
		main.findViewById(R.id.me_tab_img).performClick();
		// me_ll exists only once the me fragment has inflated its layout.
		waitFor("me tab", () -> main.findViewById(R.id.me_ll) != null);
		return main;
	}

	@Test
	public void meTabShowsTheUserAndOpensEachEntry() {
		fetchConfig();
		// TestLogin.login gives the account the name the tab must show; 345 coins are set on the
		// server afterwards and must show too.
		User me = TestLogin.login(server, "我的用户");
		me.coin = 345;
		server.systemMessage(me.uid, "", "欢迎来到线上街机", "", 0, "");
		receivePushes(1);
		MainActivity main = openMeTab();
		View tab = main.findViewById(R.id.me_ll);
		waitFor("coins", () -> "345".equals(((TextView) tab.findViewById(R.id.money)).getText().toString()));
		assertEquals("我的用户", ((TextView) tab.findViewById(R.id.userName)).getText().toString());
		assertEquals("1", ((TextView) tab.findViewById(R.id.msgNum)).getText().toString());

		// Each row pairs a tap target on the tab with the screen it must start; both agreement
		// rows open GeneralWebViewActivity.
		Object[][] entries = {{R.id.btn_edit, UserInfoEditActivity.class}, {R.id.package_rl, MyDollActivity.class},
				{R.id.msgRl, SystemMessageActivity.class}, {R.id.billRl, GameCoinBillActivity.class},
				{R.id.shareRl, InviteRewardActivtiy.class}, {R.id.inviteRl, InviteCodeActivity.class},
				{R.id.imRl, FeedBackActivity.class}, {R.id.rechargeRl, RechargeActivity.class},
				{R.id.setRl, SettingActivity.class}, {R.id.aboutUs, AboutActivity.class},
				{R.id.userAgreement, GeneralWebViewActivity.class}, {R.id.userAgreement2, GeneralWebViewActivity.class}};
		for (Object[] entry : entries) {
			tab.findViewById((Integer) entry[0]).performClick();
			@SuppressWarnings("unchecked") Class<? extends Activity> screen = (Class<? extends Activity>) entry[1];
			nextStarted(main, screen);
			// Idling after each check lets pending main-thread work finish before the next click.
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
