/*
 * Walks the apply-to-ship flow from the my-dolls screen. openApply taps apply and waits until both
 * the doll list and the recipient line are filled. With both dolls selected, postage is free and
 * the order is placed after a confirm dialog. With one doll, a postage fee sends the user to
 * payment with a pre-order, and the resulting order stays unpaid. A user with no bound phone is
 * sent to the phone check instead.
 */
package com.evleria.app.dolls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import androidx.viewpager.widget.ViewPager;

import com.evleria.app.R;
import com.evleria.app.activity.dollpage.ApplyShippedActivity;
import com.evleria.app.activity.dollpage.DollAddRemarkActivity;
import com.evleria.app.activity.dollpage.MyDollActivity;
import com.evleria.app.activity.me.recharge.PayModeActivity;
import com.evleria.app.activity.unlogin.CheckPhoneActivity;
import com.evleria.app.bean.PreOrderInfo;
import com.evleria.server.Model.Doll;
import com.evleria.server.Model.Order;
import com.evleria.server.Model.User;

import org.junit.Test;

public class ShippingTest extends DollsTestBase {

	private static ApplyShippedActivity openApply(MyDollActivity my, int dolls) {
		my.findViewById(R.id.apply).performClick();
		ApplyShippedActivity apply = start(ApplyShippedActivity.class, waitStarted(my, ApplyShippedActivity.class));
		waitFor("dolls to ship", () -> ((ListView) apply.findViewById(R.id.listview)).getCount() == dolls
				&& text(apply, R.id.name_phone_tv).startsWith("收件人"));
		return apply;
	}

	@Test
	public void shippedDollsWithRemarkLeaveTheDepositTab() {
		User u = login();
		catchDoll(u, 1001);
		catchDoll(u, 1002);
		addAddress(u, "收件人", "科技园1号");
		MyDollActivity my = openMyDolls(2);
		ApplyShippedActivity apply = openApply(my, 2);
		assertEquals("广东省深圳市南山区科技园1号", text(apply, R.id.addressTv));

		// Select-all picks both dolls, which makes postage free and enables commit.
		apply.findViewById(R.id.select_ll).performClick();
		waitFor("postage", () -> text(apply, R.id.total).equals("合计：2个"));
		assertEquals("邮费：免邮", text(apply, R.id.postageTv));
		assertTrue(apply.findViewById(R.id.btn_commit).isEnabled());

		apply.findViewById(R.id.remark_ll).performClick();
		Intent toRemark = nextStarted(apply, DollAddRemarkActivity.class);
		DollAddRemarkActivity remark = start(DollAddRemarkActivity.class, toRemark);
		((EditText) remark.findViewById(R.id.remark)).setText("请用纸箱");
		// The counter shows characters typed over the 50-character limit: the four-character
		// remark gives 4/50.
		assertEquals("4/50", text(remark, R.id.surplusTvNum));
		remark.findViewById(R.id.title_right_tv).performClick();
		returnResult(apply, toRemark, remark);
		assertEquals("请用纸箱", text(apply, R.id.remark));

		apply.findViewById(R.id.btn_commit).performClick();
		confirm("请确认地址无误，一经申请发货无法修改哦~~");
		toast("申请发货成功");
		assertTrue(apply.isFinishing());
		Order order = server.orders().get(server.orders().size() - 1);
		assertEquals(u.uid, order.uid);
		// A free-postage order is created with pay status 1. The paid-postage order below stays at
		// 0.
		assertEquals(1, order.payStatus);
		assertEquals("请用纸箱", order.remark);
		// After ordering, the screen empties the deposit grid and moves the pager to page 3, the
		// shipped list, which now holds one order.
		waitFor("deposit tab emptied", () -> grid(my, 1).getCount() == 0
				&& ((ViewPager) my.findViewById(R.id.viewPager)).getCurrentItem() == 3
				&& ((ListView) page(my, 3).findViewById(R.id.shippedLsview)).getCount() == 1);
		assertEquals("暂无寄存中的宝贝", text(page(my, 1), R.id.otherEmpty));
	}

	@Test
	public void paidPostageGoesToPaymentAndStaysUnpaid() {
		User u = login();
		Doll d = catchDoll(u, 1001);
		addAddress(u, "收件人", "科技园1号");
		MyDollActivity my = openMyDolls(1);
		ApplyShippedActivity apply = openApply(my, 1);

		ListView list = apply.findViewById(R.id.listview);
		// Tapping the single row selects just one doll, below the two-doll free-postage threshold,
		// so postage is 10.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		waitFor("postage", () -> text(apply, R.id.postageTv).equals("邮费：10元"));
		assertEquals("2件起包邮", text(apply, R.id.postageExplain));
		apply.findViewById(R.id.btn_commit).performClick();
		Intent toPay = nextStarted(apply, PayModeActivity.class);
		PreOrderInfo pre = (PreOrderInfo) toPay.getSerializableExtra("preOrderInfo");
		assertEquals(10, pre.getPostage());
		// The pre-order carries the selected dolls as a JSON array of id objects, the same shape
		// as the ship API's dollList.
		assertEquals("[{\"id\":" + d.id + "}]", pre.getJSONArray());

		PayModeActivity pay = start(PayModeActivity.class, toPay);
		assertEquals("确认  ¥10", text(pay, R.id.btn_pay));
		pay.findViewById(R.id.btn_pay).performClick();
		// Pressing pay creates an order for 10 with pay status 0. The wait ends once the doll has
		// an order number.
		waitFor("order", () -> d.orderNum != 0);
		Order order = server.orders().get(server.orders().size() - 1);
		assertEquals(0, order.payStatus);
		assertEquals(10, order.amt);
	}

	@Test
	public void shippingWithoutBoundPhoneAsksToBindOne() {
		// Logging in with an empty argument gives a user with no bound phone.
		login("");
		MyDollActivity my = openMyDolls(0);
		my.findViewById(R.id.apply).performClick();
		// The apply button opens the phone check, with isShow set, instead of the apply screen.
		assertTrue(waitStarted(my, CheckPhoneActivity.class).getBooleanExtra("isShow", false));
	}
}
