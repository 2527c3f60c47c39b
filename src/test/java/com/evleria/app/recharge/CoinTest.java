/*
 * Covers the coin screens reached from the me tab: asking someone else to pay, the coin bill,
 * gifting coins to another user, and when the gift entry shows. Each test drives the real screens
 * against the test server, then checks both the screen text and the server's records, such as
 * orders and the users' coin counts. The tests expect every new user to start with 100 coins.
 */
package com.evleria.app.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.CommShareActivity;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.me.recharge.GameCoinBillActivity;
import com.evleria.app.activity.me.recharge.GivenCoinActivity;
import com.evleria.app.activity.me.recharge.QinmifuActivity;
import com.evleria.app.activity.me.recharge.RechargeActivity;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.widget.dialog.QinmifuShareDialog;
import com.evleria.server.Model.Order;
import com.evleria.server.Model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class CoinTest extends RechargeTestBase {

	@Test
	public void payForMeSharesALinkToAnUnpaidOrder() {
		RechargeActivity recharge = start(RechargeActivity.class, click(meTab(), R.id.rechargeRl, RechargeActivity.class));
		// Row 1 of the time grid leads to the pay-for-me screen rather than to the pay page.
		clickItem(recharge.findViewById(R.id.timeGrid), 1);
		QinmifuActivity qinmifu = start(QinmifuActivity.class, nextStarted(recharge, QinmifuActivity.class));
		waitFor("options", () -> qinmifu.findViewById(R.id.btn_qmf).getVisibility() == View.VISIBLE);
		// Counted before the tap so that newOrder can pick the order this tap created, at index
		// before.
		int before = server.orders().size();
		qinmifu.findViewById(R.id.btn_qmf).performClick();
		Order order = newOrder(before);
		waitFor("share dialog", () -> ShadowDialog.getLatestDialog() instanceof QinmifuShareDialog);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("找TA亲密付", ((TextView) dialog.findViewById(R.id.title_tv)).getText().toString());
		assertEquals(2, order.code);
		assertEquals(0, order.payStatus);
		dialog.findViewById(R.id.shareWx).performClick();
		Intent share = nextStarted(qinmifu, CommShareActivity.class);
		// The shared link must point at this very order through its orderNum parameter.
		assertTrue(share.getStringExtra("share_link").endsWith("orderNum=" + order.orderNum));
	}

	@Test
	public void coinBillListsWhatTheCoinsDid() {
		Order order = new Order();
		// Offsetting by the uid gives each user's order a distinct number.
		order.orderNum = 91000000L + user.uid;
		order.uid = user.uid;
		order.kind = "recharge";
		order.coin = 60;
		server.orders().add(order);
		// Marked paid on the server, so the bill row and the balance of 160 (100 + 60) both come
		// from the server's data.
		server.markPaid(order.orderNum);

		GameCoinBillActivity bill = start(GameCoinBillActivity.class, click(meTab(), R.id.billRl, GameCoinBillActivity.class));
		ListView list = bill.findViewById(R.id.listview);
		waitFor("bill", () -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("充值", ((TextView) row.findViewById(R.id.billContent)).getText().toString());
		assertEquals("+60", ((TextView) row.findViewById(R.id.moneyDetail)).getText().toString());
		assertEquals("160币", ((TextView) bill.findViewById(R.id.moneyTv)).getText().toString());
		assertEquals(View.GONE, bill.findViewById(R.id.empty).getVisibility());
	}

	/**
	 * Waits for the gift entry before clicking, because the entry is hidden while the user has no
	 * coins, as the last test shows.
	 */
	private GivenCoinActivity givenFromMeTab() {
		MainActivity main = meTab();
		waitFor("gift entry", () -> main.findViewById(R.id.givenRl).getVisibility() == View.VISIBLE);
		return start(GivenCoinActivity.class, click(main, R.id.givenRl, GivenCoinActivity.class));
	}

	private static void give(GivenCoinActivity given, String uid, String coin) {
		((EditText) given.findViewById(R.id.given_uid_et)).setText(uid);
		((EditText) given.findViewById(R.id.given_coin_et)).setText(coin);
		given.findViewById(R.id.given_btn).performClick();
	}

	/**
	 * Confirms with the dialog's second button, then waits for the toast that the server's reply
	 * produces, so the checks after it see that reply.
	 */
	private static void confirmAndWaitFor(String toast) {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_dialog2).performClick();
		waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void givesCoinsToAnotherUser() {
		User friend = server.addUser("13700000001", "123456", "好友");
		GivenCoinActivity given = givenFromMeTab();
		// Gives 30 of the 100 coins, so the expected balances are 70 for the giver and 130 for the
		// friend.
		give(given, String.valueOf(friend.uid), "30");
		confirmAndWaitFor("赠送成功");
		assertTrue(given.isFinishing());
		assertEquals(70, user.coin);
		assertEquals(130, friend.coin);

		// Reopening the screen must prefill the uid field with the last recipient.
		EditText uid = givenFromMeTab().findViewById(R.id.given_uid_et);
		waitFor("last uid", () -> uid.getText().toString().equals(String.valueOf(friend.uid)));
	}

	@Test
	public void giftIsRefusedForBlankOrUnknownUserAndAboveBalance() {
		User friend = server.addUser("13700000002", "123456", "好友");
		GivenCoinActivity given = givenFromMeTab();
		// Blank fields are refused before any confirm dialog, so their toast is there at once; an
		// unknown uid or an amount above the balance is refused only on the server's reply.
		give(given, "", "30");
		assertEquals("赠送UID不能为空", ShadowToast.getTextOfLatestToast());
		give(given, String.valueOf(friend.uid), "");
		assertEquals("赠送数目不能为空", ShadowToast.getTextOfLatestToast());
		give(given, "1", "30");
		confirmAndWaitFor("用户不存在");
		// 101 is one coin above the 100-coin balance.
		give(given, String.valueOf(friend.uid), "101");
		confirmAndWaitFor("游戏币余额不足");
		assertFalse(given.isFinishing());
		assertEquals(100, user.coin);
		assertEquals(100, friend.coin);
	}

	@Test
	public void giftBeyondIntRangeIsRefusedWithAHint() {
		User friend = newUser();
		GivenCoinActivity given = givenFromMeTab();
		// This value is beyond the int range, so the screen refuses it with a hint and neither
		// balance changes.
		give(given, String.valueOf(friend.uid), "99999999999");
		assertEquals("请输入有效的数字", ShadowToast.getTextOfLatestToast());
		assertFalse(given.isFinishing());
		assertEquals(100, user.coin);
		assertEquals(100, friend.coin);
	}

	@Test
	public void giftEntryIsHiddenWithoutCoins() {
		// Set on the server before the me tab loads; the test waits until the cached coin count
		// reaches 0, so the entry's visibility reflects the new balance.
		user.coin = 0;
		MainActivity main = meTab();
		waitFor("balance", () -> UserinfoShareprefence.getUserInfoInt(main, "coin", -1) == 0);
		assertEquals(View.GONE, main.findViewById(R.id.givenRl).getVisibility());
	}
}
