/*
 * Tests the doll detail screen opened from my dolls or by doll id. Dolls are won by posting a claw
 * game to the server. Some tests then change the server's doll before the screen reads it.
 * Exchange, recycling and the recharge offer are driven through the two-button dialog, and the
 * results are checked on the server's user and doll and on the reloaded screens.
 */
package com.evleria.app.dolls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.evleria.app.R;
import com.evleria.app.activity.dollpage.DollDetailActivity;
import com.evleria.app.activity.dollpage.MyDollActivity;
import com.evleria.app.activity.me.recharge.RechargeActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.server.Model.Doll;
import com.evleria.server.Model.User;

import org.junit.Test;

public class DollDetailTest extends DollsTestBase {

	@Test
	public void tappingADollOpensItsDetail() {
		User u = login();
		Doll d = catchDoll(u, 1001);
		MyDollActivity my = openMyDolls(1);
		GridView all = grid(my, 0);
		// Tapping the first cell of the all-dolls grid starts the detail with that doll's id.
		all.performItemClick(all.getAdapter().getView(0, null, all), 0, 0);
		DollDetailActivity detail = start(DollDetailActivity.class, nextStarted(my, DollDetailActivity.class));

		waitFor("detail", () -> text(detail, R.id.dollName).equals("娃娃名称：皮卡丘"));
		assertEquals("游戏编号: " + d.optId, text(detail, R.id.dollNum));
		assertEquals("可回收：160游戏币(1天/30天)", text(detail, R.id.exchange));
		// A freshly caught doll shows the recycle row and hides the exchange row.
		assertEquals(View.VISIBLE, detail.findViewById(R.id.recoveryLL).getVisibility());
		assertEquals(View.GONE, detail.findViewById(R.id.click_exchange_ll).getVisibility());
		assertEquals("申请发货", text(detail, R.id.btn_apply));
	}

	@Test
	public void exchangeMovesTheDollToExchangedAndAddsCoins() {
		User u = login();
		Doll d = catchDoll(u, 1001);
		// Moving the catch time back 25 hours puts the doll past the 24-hour wait that the refusal
		// text names, so the exchange goes through.
		d.dollType = 0;
		d.getTime -= 25 * 3600_000L;
		int coins = u.coin;
		MyDollActivity my = openMyDolls(1);
		DollDetailActivity detail = openDetail(d);

		detail.findViewById(R.id.btn_exchange).performClick();
		confirm("确认把皮卡丘兑换成200币？");
		toast("兑换成功，获得200游戏币");
		assertEquals(coins + 200, u.coin);
		// The stored coin count is checked against 100 + 200, apart from the server's count.
		assertEquals(100 + 200, UserinfoShareprefence.getUserInfoInt(DollApplication.getInstance(), "coin", 0));
		// Page 2 is exchanged and page 1 deposited, so the doll must have moved from one to the
		// other.
		waitFor("exchanged page", () -> grid(my, 2).getCount() == 1 && grid(my, 1).getCount() == 0);
		assertEquals("已兑换：200币", cell(grid(my, 2), 0, R.id.detail));
		waitFor("detail reloaded", () -> text(detail, R.id.exchange).equals("已兑换：200币"));
	}

	@Test
	public void exchangeRefusedWithCode700OffersRecharge() {
		User u = login();
		Doll d = catchDoll(u, 1001);
		d.dollType = 0;
		int coins = u.coin;
		DollDetailActivity detail = openDetail(d);

		detail.findViewById(R.id.btn_exchange).performClick();
		// The doll was caught just now, so the first tap gets the 24-hour notice offering a
		// recharge, and confirming it opens RechargeActivity.
		confirm("抓中24小时后可兑换游戏币，充值用户可享受特权马上兑换~~");
		Intent recharge = nextStarted(detail, RechargeActivity.class);
		// Coming back from recharge with result code 102 lets the next tap reach the exchange
		// confirmation.
		shadowOf(detail).receiveResult(recharge, 102, null);

		detail.findViewById(R.id.btn_exchange).performClick();
		confirm("确认把皮卡丘兑换成200币？");
		// The server still refuses, so the wait lasts until loading has ended and the refusal
		// dialog is up.
		waitFor("refusal", () -> !detail.loading && "抓中24小时后可兑换游戏币，充值用户可享受特权马上兑换~~".equals(dialogText()));
		assertEquals(coins, u.coin);
		assertEquals(0, d.status);
		confirm("抓中24小时后可兑换游戏币，充值用户可享受特权马上兑换~~");
		// Confirming the refusal opens recharge again, this time with the extra set to true.
		assertTrue(nextStarted(detail, RechargeActivity.class).getBooleanExtra("apply_shipped_to_recharge", false));
	}

	@Test
	public void recycleAddsCoins() {
		User u = login();
		Doll d = catchDoll(u, 1001);
		int coins = u.coin;
		DollDetailActivity detail = openDetail(d);

		detail.findViewById(R.id.btn_recovery).performClick();
		confirm("确认把皮卡丘回收?\n（回收后可得160游戏币）");
		toast("回收成功，获得160游戏币");
		assertEquals(coins + 160, u.coin);
		// The server's doll status is checked along with the coins, then the detail reloads with
		// the recycled text.
		assertEquals(5, d.status);
		waitFor("detail reloaded", () -> text(detail, R.id.exchange).equals("已回收：160游戏币"));
	}
}
