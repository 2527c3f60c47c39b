/*
 * Tests withdrawal from the red-packet screen. withdraw() opens the withdrawal screen and waits
 * for the balance to show, and ask() types an amount and presses the operation button.
 * verifiedUser sets the certified, wxBound and followed flags and a cash balance; each test then
 * clears one flag to reach a different branch of the confirmation dialog: real-name check,
 * binding, or following the account. The last case lists the red-packet records from redRecords.
 */
package com.evleria.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.me.MyRedActivity;
import com.evleria.app.activity.me.withdraw.RealNameActivity;
import com.evleria.app.activity.me.withdraw.WithdrawCashBindActivity;
import com.evleria.app.activity.me.withdraw.WithdrawCashMainActivity;
import com.evleria.app.activity.me.withdraw.WithdrawRecordActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.widget.dialog.WithDrawCashDialog;
import com.evleria.server.Json;
import com.evleria.server.Model.User;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class WithdrawTest extends MeTestBase {

	private static MyRedActivity redPackets() {
		return open(start(MainActivity.class, new Intent()), R.id.withdrawalsLL, MyRedActivity.class);
	}

	private static WithdrawCashMainActivity withdraw(String total) {
		WithdrawCashMainActivity page = open(redPackets(), R.id.btn_withdrawals, WithdrawCashMainActivity.class);
		// The total is String.valueOf of the balance, so a balance of 5 shows as "5.0".
		waitFor("withdrawable cash", () -> text(page, R.id.total_money_tv).equals(total));
		return page;
	}

	private static void ask(WithdrawCashMainActivity page, String amount) {
		((EditText) page.findViewById(R.id.money_et)).setText(amount);
		click(page.findViewById(R.id.btn_operation));
	}

	/**
	 * With all three flags true, the app asks for no further step before submitting a withdrawal.
	 */
	private static User verifiedUser(double cash) {
		User me = login();
		me.certified = true;
		me.wxBound = true;
		me.followed = true;
		me.redPacket = cash;
		return me;
	}

	@Test
	public void cashIsWithdrawnWithinTheBalanceAndAboveTheMinimum() {
		User me = verifiedUser(5);
		WithdrawCashMainActivity page = withdraw("5.0");
		// An empty amount, 10 (more than the balance of 5) and 0 (below the 1-yuan minimum) are
		// each refused with their own toast, and the balance stays at 5.
		ask(page, "");
		toast("请输入有效金额");
		ask(page, "10");
		toast("可提现金额不足");
		ask(page, "0");
		toast("单次提现金额不能少于1元");
		assertEquals(5, me.redPacket, 0.001);

		ask(page, "2");
		toast("提现申请已提交");
		// The accepted withdrawal of 2 takes the balance from 5 to 3.
		assertEquals(3, me.redPacket, 0.001);
		// The submitted withdrawal appears as one record in the page's list.
		waitFor("record", () -> ((ListView) page.findViewById(R.id.list_view)).getAdapter().getCount() == 1);
		assertEquals("3.0", text(page, R.id.total_money_tv));
	}

	@Test
	public void withoutRealNameTheDialogLeadsToVerificationThenToBinding() {
		User me = verifiedUser(5);
		me.certified = false;
		me.wxBound = false;
		WithdrawCashMainActivity page = withdraw("5.0");
		ask(page, "2");
		click(dialog(WithDrawCashDialog.class).findViewById(R.id.btn_dialog2));
		Intent verify = nextStarted(page, RealNameActivity.class);
		// Starting verification does not touch the balance.
		assertEquals(5.0, me.redPacket, 0.001);

		// Registers an activity that handles VIEW intents with the alipays scheme. Without it, the
		// app would find no handler for the face-check link it starts after the ID is accepted.
		shadowOf(DollApplication.getInstance().getPackageManager()).addActivityIfNotPresent(new ComponentName("com.eg.android.AlipayGphone", "Alipay"));
		IntentFilter alipay = new IntentFilter(Intent.ACTION_VIEW);
		alipay.addDataScheme("alipays");
		alipay.addCategory(Intent.CATEGORY_DEFAULT);
		shadowOf(DollApplication.getInstance().getPackageManager()).addIntentFilterForActivity(new ComponentName("com.eg.android.AlipayGphone", "Alipay"), alipay);
		// The page is built from the intent the withdrawal screen started and taken through its
		// full lifecycle. The controller is kept so the page can be paused and resumed later.
		ActivityController<RealNameActivity> controller = Robolectric.buildActivity(RealNameActivity.class, verify).setup();
		RealNameActivity realName = controller.get();
		// commit stays disabled until both fields have text.
		assertFalse(realName.findViewById(R.id.commit).isEnabled());
		((EditText) realName.findViewById(R.id.username)).setText("张三");
		((EditText) realName.findViewById(R.id.userid)).setText("1101011990");
		// A 10-digit ID number is refused, while the 18-digit one below is accepted.
		click(realName.findViewById(R.id.commit));
		toast("请输入正确的身份证号码");
		((EditText) realName.findViewById(R.id.userid)).setText("110101199001011234");
		click(realName.findViewById(R.id.commit));
		// Waits for the VIEW intent carrying the face-check link rather than for a screen class.
		waitFor("face check", () -> {
			Intent next = shadowOf(realName).peekNextStartedActivity();
			return next != null && next.getData().toString().startsWith("alipays://platformapi/startapp?appId=20000067&url=");
		});
		me.certified = true;
		// certified is set on the server first, so the check that runs on resume passes, and the
		// page finishes with result code 1303.
		controller.pause().resume();
		waitFor("verified", realName::isFinishing);
		assertEquals(1303, shadowOf(realName).getResultCode());

		// That result is handed back to the withdrawal screen with the same intent. Because
		// wxBound is false, the screen then opens the binding page.
		shadowOf(page).receiveResult(verify, 1303, null);
		nextStarted(page, WithdrawCashBindActivity.class);
	}

	@Test
	public void bindingWechatWithoutTheWechatAppIsRefused() {
		User me = verifiedUser(5);
		me.wxBound = false;
		WithdrawCashMainActivity page = withdraw("5.0");
		ask(page, "2");
		click(dialog(WithDrawCashDialog.class).findViewById(R.id.btn_dialog2));
		WithdrawCashBindActivity bind = start(WithdrawCashBindActivity.class, nextStarted(page, WithdrawCashBindActivity.class));
		click(bind.findViewById(R.id.bind_btn));
		// The binding is refused before any server call, so wxBound stays false.
		toast("您没有安装微信客户端,请安装后登录");
		assertFalse(me.wxBound);
	}

	@Test
	public void followTheOfficialAccountAndReadTheRules() {
		User me = verifiedUser(5);
		me.followed = false;
		WithdrawCashMainActivity page = withdraw("5.0");
		ask(page, "2");
		click(dialog(WithDrawCashDialog.class).findViewById(R.id.btn_dialog2));
		// With followed false, confirming opens the follow page, and title_right_tv opens the
		// withdrawal rules page.
		Intent follow = nextStarted(page, GeneralWebViewActivity.class);
		assertEquals("关注公众号", follow.getStringExtra("name"));
		assertTrue(follow.getStringExtra("url").endsWith("html/follow.html"));
		click(page.findViewById(R.id.title_right_tv));
		assertTrue(nextStarted(page, GeneralWebViewActivity.class).getStringExtra("url").endsWith("app/withdrawExplain/withdrawExplain.html"));
	}

	@Test
	public void redPacketRecordsListIncomeAndWithdrawals() {
		User me = login();
		// Records are placed straight on the server user: a withdrawal of -2.0 and an income of
		// 0.5.
		me.redRecords.add(Json.obj("remark", "提现", "amt", -2.0, "desc", "提现", "time", System.currentTimeMillis()));
		me.redRecords.add(Json.obj("remark", "红包", "amt", 0.5, "desc", "收入", "time", System.currentTimeMillis()));
		WithdrawRecordActivity records = open(redPackets(), R.id.record_ll, WithdrawRecordActivity.class);
		ListView list = records.findViewById(R.id.listview);
		waitFor("records", () -> list.getChildCount() == 2);
		assertEquals("-2.0", ((TextView) list.getChildAt(0).findViewById(R.id.moneyDetail)).getText().toString());
		// Negative amounts show their own minus sign, and positive ones get a plus, giving "-2.0"
		// and "+0.5".
		assertEquals("+0.5", ((TextView) list.getChildAt(1).findViewById(R.id.moneyDetail)).getText().toString());
	}
}
