/*
 * Covers the recharge screen and its pay page: the options and balance the me tab opens, an order
 * that stays unpaid until the server marks it paid, a jump link that opens the pay page for a
 * chosen item, and a WeChat app payment that cannot reach WeChat. Balances appear only after the
 * server's reply, so each balance check waits for the expected text.
 */
package com.evleria.app.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.me.recharge.PayModeActivity;
import com.evleria.app.activity.me.recharge.RechargeActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.utils.JumpUtils;
import com.evleria.server.Model.Order;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

public class RechargeTest extends RechargeTestBase {

	private ActivityController<RechargeActivity> rechargeFromMeTab() {
		return open(RechargeActivity.class, click(meTab(), R.id.rechargeRl, RechargeActivity.class));
	}

	@Test
	public void meTabShowsRechargeOptionsAndBalance() {
		RechargeActivity recharge = rechargeFromMeTab().get();
		TextView money = recharge.findViewById(R.id.moneyTv);
		waitFor("balance", () -> money.getText().toString().equals("100币"));
		// Expected option counts per grid as the test server serves them: three ordinary options,
		// two timed and one free-play.
		assertEquals(3, ((GridView) recharge.findViewById(R.id.ordinaryGrid)).getAdapter().getCount());
		assertEquals(2, ((GridView) recharge.findViewById(R.id.timeGrid)).getAdapter().getCount());
		assertEquals(1, ((GridView) recharge.findViewById(R.id.freePlayGrid)).getAdapter().getCount());
		// The balance is also cached in the user-info prefs.
		assertEquals(100, UserinfoShareprefence.getUserInfoInt(recharge, "coin", 0));
	}

	@Test
	public void payPageOrderStaysUnpaidUntilPaidThenAddsCoins() {
		ActivityController<RechargeActivity> recharge = rechargeFromMeTab();
		clickItem(recharge.get().findViewById(R.id.ordinaryGrid), 0);
		Intent toPay = nextStarted(recharge.get(), PayModeActivity.class);
		PayModeActivity pay = open(PayModeActivity.class, toPay).get();
		assertEquals("60游戏币", ((TextView) pay.findViewById(R.id.coin)).getText().toString());
		int before = server.orders().size();
		pay.findViewById(R.id.btn_pay).performClick();
		Order order = newOrder(before);
		// loading clears once the pay reply has been handled.
		waitFor("reply", () -> !pay.loading);
		assertEquals(0, order.payStatus);
		assertEquals("recharge", order.kind);
		assertEquals(100, user.coin);

		// Payment is recorded on the server; going back and returning to the recharge screen makes
		// it reload the balance, 100 + 60 = 160.
		server.markPaid(order.orderNum);
		pay.findViewById(R.id.left_img).performClick();
		leaveAndReturn(recharge);
		TextView money = recharge.get().findViewById(R.id.moneyTv);
		waitFor("new balance", () -> money.getText().toString().equals("160币"));
	}

	@Test
	public void jumpWithAnItemCodeOpensThePayPageForThatItem() {
		MainActivity main = meTab();
		// Jump type 6 with item 3 goes through the recharge screen, which opens the pay page for
		// that item only once its options arrive, hence waitStarted.
		new JumpUtils().jump(6, "3", null, null, null, main);
		RechargeActivity recharge = start(RechargeActivity.class, nextStarted(main, RechargeActivity.class));
		PayModeActivity pay = start(PayModeActivity.class, waitStarted(recharge, PayModeActivity.class));
		assertEquals("980游戏币", ((TextView) pay.findViewById(R.id.coin)).getText().toString());
		assertEquals("98元", ((TextView) pay.findViewById(R.id.money)).getText().toString());
	}

	@Test
	public void wechatAppPayWithoutWechatAppLeavesOrderUnpaid() {
		// Switches the server to third-party pay; the finally block restores 0 because the static
		// server object outlives this test.
		server.thirdPay = 1;
		try {
			// The config is fetched again, and the test waits until the stored copy carries the
			// new flag before opening the screens.
			DollApplication.getInstance().initBaseAppCnf();
			waitFor("thirdPay", () -> AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getThirdPay() == 1);
			ActivityController<RechargeActivity> recharge = rechargeFromMeTab();
			clickItem(recharge.get().findViewById(R.id.ordinaryGrid), 1);
			PayModeActivity pay = open(PayModeActivity.class, nextStarted(recharge.get(), PayModeActivity.class)).get();
			pay.findViewById(R.id.wxPayLL).performClick();
			int before = server.orders().size();
			pay.findViewById(R.id.btn_pay).performClick();
			Order order = newOrder(before);
			waitFor("reply", () -> !pay.loading);
			// The WeChat SDK's failed-send log is the only trace of the attempt: no screen starts
			// and the page stays open.
			assertTrue(ShadowLog.getLogsForTag("MicroMsg.SDK.WXApiImplV10").stream().anyMatch(l -> l.msg.startsWith("sendReq failed")));
			assertEquals(null, shadowOf(pay.getApplication()).getNextStartedActivity());
			assertFalse(pay.isFinishing());
			assertEquals(0, order.payStatus);
			assertEquals(100, user.coin);
		} finally {
			server.thirdPay = 0;
		}
	}
}
