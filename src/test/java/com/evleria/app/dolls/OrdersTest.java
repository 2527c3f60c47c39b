/*
 * Exercises the shipping-order list on page 3 of the my-dolls screen. Each test catches dolls,
 * adds an address and posts a ship request straight to the server API through ship. It then opens
 * the list through the app's jump code and acts on the order's row: cancelling an unpaid order,
 * continuing to pay one until its deadline passes, or opening a shipped doll's detail and its
 * express trace. Tests change the returned Order and Doll objects before opening the list, and the
 * list then shows those values.
 */
package com.evleria.app.dolls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.evleria.app.R;
import com.evleria.app.activity.dollpage.DollDetailActivity;
import com.evleria.app.activity.dollpage.MyDollActivity;
import com.evleria.app.activity.me.recharge.PayModeActivity;
import com.evleria.app.utils.JumpUtils;
import com.evleria.server.Json;
import com.evleria.server.Model.Address;
import com.evleria.server.Model.Doll;
import com.evleria.server.Model.Order;
import com.evleria.server.Model.User;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrdersTest extends DollsTestBase {

	/** Asks the stand-in to ship the dolls to the user's address, as the shipping screen does. */
	private static Order ship(User u, Doll... dolls) {
		Address a = u.addresses.get(0);
		// Each doll becomes a one-key object holding its id, which is the shape the ship API's
		// dollList takes.
		Object[] list = new Object[dolls.length];
		for (int i = 0; i < dolls.length; i++) {
			list[i] = Json.obj("id", dolls[i].id);
		}
		post(u, "api/ship/apply", Json.obj("dollList", java.util.Arrays.asList(list), "addressId", a.id, "remark", ""));
		// New orders are appended to the server's list, so the last entry is the order just
		// created.
		return server.orders().get(server.orders().size() - 1);
	}

	/** The orders page of my dolls, opened by the app's jump to it. */
	private static ListView openOrders(int orders) {
		// A bare activity is set up only to be the context and starting point of the jump.
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		// The activity started next by this jump must be MyDollActivity, as the following line
		// requires.
		new JumpUtils().jump(19, "", "", "", "", host);
		MyDollActivity my = start(MyDollActivity.class, nextStarted(host, MyDollActivity.class));
		ListView list = page(my, 3).findViewById(R.id.shippedLsview);
		// Both the adapter count and the laid-out child count must match, because the tests read
		// rows with getChildAt.
		waitFor("orders", () -> list.getCount() == orders && list.getChildCount() == orders);
		return list;
	}

	@Test
	public void cancellingAnUnpaidOrderFreesItsDoll() {
		User u = login();
		Doll d = catchDoll(u, 1001);
		addAddress(u, "收件人", "科技园1号");
		Order order = ship(u, d);
		ListView list = openOrders(1);
		View row = list.getChildAt(0);
		assertEquals("未付邮费", text(row, R.id.orderStatus));
		// An unpaid order shows a countdown to its automatic cancellation.
		assertTrue(text(row, R.id.time).matches("剩.+自动取消订单"));

		row.findViewById(R.id.btnCancel).performClick();
		confirm("确认取消订单？取消订单后娃娃需重新申请发货。");
		toast("订单已取消");
		// Cancelling sets the order's pay status to 2 and resets the doll's order number to 0, so
		// the doll is free to be shipped again.
		assertEquals(2, order.payStatus);
		assertEquals(0, d.orderNum);
		waitFor("row cancelled", () -> text(list.getChildAt(0), R.id.orderStatus).equals("订单已取消"));
	}

	@Test
	public void unpaidOrderCanBePaidOnUntilItsTimeRunsOut() {
		User u = login();
		Doll d = catchDoll(u, 1001);
		addAddress(u, "收件人", "科技园1号");
		Order order = ship(u, d);
		// The deadline is moved to 10 seconds ahead, so idling the main looper for 11 seconds
		// below carries the countdown past it.
		order.invalidTime = System.currentTimeMillis() + 10000;
		ListView list = openOrders(1);
		assertTrue(text(list.getChildAt(0), R.id.time).matches("剩.+自动取消订单"));

		list.getChildAt(0).findViewById(R.id.btnContinue).performClick();
		// Continue opens payment with the order's number in the orderNum extra.
		assertEquals(order.orderNum, nextStarted((Activity) list.getContext(), PayModeActivity.class).getLongExtra("orderNum", 0));
		// After the 11-second idle the countdown has expired, so the row reads cancelled and hides
		// its timer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("订单已取消", text(list.getChildAt(0), R.id.orderStatus));
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.time).getVisibility());
	}

	@Test
	public void shippedDollShowsItsExpressTrace() {
		User u = login();
		u.coin = 1000;
		Doll d1 = catchDoll(u, 1001);
		Doll d2 = catchDoll(u, 1002);
		addAddress(u, "收件人", "科技园1号");
		ship(u, d1, d2);
		// Only the second doll is marked as sent, with a courier and a tracking number. The order
		// row as a whole still reads submitted.
		d2.status = 2;
		d2.expressName = "顺丰速运";
		d2.trackingNum = "SF100";
		ListView list = openOrders(1);
		View row = list.getChildAt(0);
		assertEquals("订单已提交", text(row, R.id.orderStatus));
		ListView dolls = row.findViewById(R.id.dollLsView);
		// Tapping the first row of the order's doll list opens a detail that shows the courier and
		// tracking number set above.
		dolls.performItemClick(dolls.getAdapter().getView(0, null, dolls), 0, 0);
		DollDetailActivity detail = start(DollDetailActivity.class, nextStarted((Activity) list.getContext(), DollDetailActivity.class));

		ListView trace = detail.findViewById(R.id.listview);
		// The adapter can still be null when the detail first starts, so the wait checks for it
		// before counting the two trace entries.
		waitFor("express trace", () -> trace.getAdapter() != null && trace.getAdapter().getCount() == 2);
		assertEquals("已发货：顺丰速运 SF100", text(trace.getAdapter().getView(0, null, trace), R.id.address));
		ListView pro = detail.findViewById(R.id.proListview);
		// Property rows 1 and 2 hold the courier and the tracking number.
		assertEquals("快递：顺丰速运", text(pro.getAdapter().getView(1, null, pro), R.id.proTv));
		assertEquals("运单编号：SF100", text(pro.getAdapter().getView(2, null, pro), R.id.proTv));
	}
}
