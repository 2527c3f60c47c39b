/*
 * Pays postage for a doll on the pay page, either by building a new order from pre-order info or
 * by reopening an existing open order. Before each test, one doll and one address are added to the
 * signed-in user, both with ids derived from the uid. Each test leaves for the payment app and
 * comes back, expecting result 104 while the order stays unpaid.
 */
package com.evleria.app.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.me.recharge.PayModeActivity;
import com.evleria.app.bean.PreOrderInfo;
import com.evleria.server.Model.Address;
import com.evleria.server.Model.Doll;
import com.evleria.server.Model.Order;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

/** Postage for one doll (10 yuan) paid through the pay page, as the shipping screens start it. */
public class PostageTest extends RechargeTestBase {
	private Doll doll;
	private Address address;

	@Before
	public void dollAndAddress() {
		doll = new Doll();
		// Ten times the uid keeps the doll and address ids of different users apart.
		doll.id = user.uid * 10;
		doll.uid = user.uid;
		doll.name = "皮卡丘";
		user.dolls.add(doll);
		address = new Address();
		address.id = user.uid * 10;
		address.receiver = "张三";
		address.phone = 13900000000L;
		address.province = "广东";
		address.fullAddress = "一号路";
		user.addresses.add(address);
	}

	@Test
	public void postageCreatesAnUnpaidOrderAndReturnsToTheShippingScreen() throws Exception {
		PreOrderInfo pre = new PreOrderInfo();
		pre.setPostage(10);
		pre.setAddressId(address.id);
		pre.setJSONArray(new JSONArray().put(new JSONObject().put("id", doll.id)).toString());
		pre.setRemark("");
		ActivityController<PayModeActivity> pay = open(PayModeActivity.class, new Intent().putExtra("preOrderInfo", pre));
		// Shown at once from the extra, without waiting for a server reply.
		assertEquals("¥ 10", ((TextView) pay.get().findViewById(R.id.coin)).getText().toString());

		int before = server.orders().size();
		pay.get().findViewById(R.id.btn_pay).performClick();
		Order order = newOrder(before);
		waitFor("pay page", () -> !pay.get().loading);
		assertEquals("ship", order.kind);
		// The server links the doll to the new order it created.
		assertEquals(order.orderNum, doll.orderNum);

		leaveAndReturn(pay);
		assertTrue(pay.get().isFinishing());
		assertEquals(104, shadowOf(pay.get()).getResultCode());
		assertEquals(0, order.payStatus);
	}

	@Test
	public void openOrderShowsItsPostageAndIsPaidAgainWithoutANewOrder() {
		Order order = new Order();
		order.orderNum = 90000000L + user.uid;
		order.uid = user.uid;
		order.amt = 10;
		order.createTime = System.currentTimeMillis();
		// Valid for 30 minutes from creation, so the order is still open when the page loads it.
		order.invalidTime = order.createTime + 30 * 60_000L;
		order.dolls.add(doll.id);
		doll.orderNum = order.orderNum;
		server.orders().add(order);

		ActivityController<PayModeActivity> pay = open(PayModeActivity.class, new Intent().putExtra("orderNum", order.orderNum));
		TextView amount = pay.get().findViewById(R.id.coin);
		waitFor("postage", () -> amount.getText().toString().equals("¥ 10"));
		pay.get().findViewById(R.id.wxPayLL).performClick();
		int before = server.orders().size();
		pay.get().findViewById(R.id.btn_pay).performClick();
		waitFor("pay page", () -> !pay.get().loading);
		leaveAndReturn(pay);
		assertEquals(104, shadowOf(pay.get()).getResultCode());
		// Paying an open order again must reuse that order, so the order count stays as it was.
		assertEquals(before, server.orders().size());
		assertEquals(0, order.payStatus);
	}
}
