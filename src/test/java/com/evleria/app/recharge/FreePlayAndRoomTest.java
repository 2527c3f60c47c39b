/*
 * Covers buying free-play packages and coins from three places: the recharge screen, the claw
 * room's quick recharge and the game room's quick recharge. Each purchase is followed to the order
 * the server creates, which must belong to the user and stay unpaid, so the user's free plays and
 * coins stay unchanged. Room tests keep the opened room in a field so that the after-method can
 * close it.
 */
package com.evleria.app.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.RoomActivity;
import com.evleria.app.activity.RoomGameActivity;
import com.evleria.app.activity.me.recharge.FreePlayChargeActivity;
import com.evleria.app.activity.me.recharge.PayModeActivity;
import com.evleria.app.activity.me.recharge.RechargeActivity;
import com.evleria.app.activity.me.recharge.RechargeRoom4GameActivity;
import com.evleria.app.activity.me.recharge.RechargeRoomActivity;
import com.evleria.app.utils.JumpUtils;
import com.evleria.server.Model.Order;

import org.junit.After;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class FreePlayAndRoomTest extends RechargeTestBase {
	/**
	 * Null in tests that open no room; the room tests set it for closeRoom.
	 */
	private ActivityController<?> room;

	/**
	 * A room takes the room messages on threads of its own until it is destroyed, also those of later tests; the
	 * game room starts them on its entry reply, which a finishing room drops.
	 */
	@After
	public void closeRoom() {
		if (room != null) {
			// Finishing before the lifecycle runs down is what makes the game room drop an entry
			// reply that arrives late.
			room.get().finish();
			room.pause().stop().destroy();
		}
	}

	@Test
	public void freePlayPackageFromRechargeScreenIsOrderedUnpaid() {
		MainActivity main = meTab();
		RechargeActivity recharge = start(RechargeActivity.class, click(main, R.id.rechargeRl, RechargeActivity.class));
		// The first free-play package on the recharge screen opens the free-play screen, where a
		// package is chosen again.
		clickItem(recharge.findViewById(R.id.freePlayGrid), 0);
		FreePlayChargeActivity freePlay = start(FreePlayChargeActivity.class, nextStarted(recharge, FreePlayChargeActivity.class));
		clickItem(freePlay.findViewById(R.id.freePlayGrid), 0);
		Intent toPay = nextStarted(freePlay, PayModeActivity.class);
		assertTrue(toPay.getBooleanExtra("apply_shipped_to_recharge", false));
		PayModeActivity pay = start(PayModeActivity.class, toPay);
		int before = server.orders().size();
		pay.findViewById(R.id.btn_pay).performClick();
		Order order = newOrder(before);
		assertEquals("charter", order.kind);
		assertEquals(0, order.payStatus);
		// No free plays are granted while the charter order is unpaid.
		assertTrue(user.freePlays.isEmpty());
	}

	@Test
	public void roomRechargeOrdersCoinsAndOpensFreePlayForACharterItem() {
		MainActivity main = meTab();
		// Jump type 4 with 1001 must open RoomActivity here; with 1004 in the last test it must
		// open RoomGameActivity.
		new JumpUtils().jump(4, "1001", null, null, null, main);
		room = open(RoomActivity.class, waitStarted(main, RoomActivity.class));
		RechargeRoomActivity quick = start(RechargeRoomActivity.class, click(room.get(), R.id.btn_pay, RechargeRoomActivity.class));
		TextView balance = quick.findViewById(R.id.coin_tv);
		// The quick-recharge screen shows the user's 100 coins once its reply has come.
		waitFor("balance", () -> balance.getText().toString().equals("余额：100币"));
		waitFor("items", () -> quick.findViewById(R.id.pay_item_room3).isShown());

		int before = server.orders().size();
		quick.findViewById(R.id.btn_pay).performClick();
		Order order = newOrder(before);
		assertEquals("recharge", order.kind);
		assertEquals(0, order.payStatus);

		FreePlayChargeActivity freePlay = start(FreePlayChargeActivity.class, click(quick, R.id.pay_item_room3, FreePlayChargeActivity.class));
		freePlay.findViewById(R.id.btn_pay).performClick();
		// Paying before choosing an item is refused with a hint; the grid choice that follows is
		// what produces the charter order.
		assertEquals("请选择需要充值的项目", ShadowToast.getTextOfLatestToast());
		clickItem(freePlay.findViewById(R.id.freePlayGrid), 0);
		int beforeCharter = server.orders().size();
		freePlay.findViewById(R.id.btn_pay).performClick();
		assertEquals("charter", newOrder(beforeCharter).kind);
	}

	@Test
	public void gameRoomRechargeOrdersCoinsUnpaid() {
		MainActivity main = meTab();
		new JumpUtils().jump(4, "1004", null, null, null, main);
		room = open(RoomGameActivity.class, waitStarted(main, RoomGameActivity.class));
		RechargeRoom4GameActivity quick = start(RechargeRoom4GameActivity.class, click(room.get(), R.id.coin_tv, RechargeRoom4GameActivity.class));
		waitFor("items", () -> quick.findViewById(R.id.pay_item_room1).isShown());
		int before = server.orders().size();
		quick.findViewById(R.id.btn_pay).performClick();
		Order order = newOrder(before);
		assertEquals("recharge", order.kind);
		assertEquals(0, order.payStatus);
		// The unpaid order leaves the balance at 100.
		assertEquals(100, user.coin);
	}
}
