/*
 * Drives the pinball room through the app's own entry path. A new user logs in with a set coin
 * balance, and the machine is reset. The user searches for the machine, taps the single result and
 * opens the room from the intent the search screen built. Each test then plays bet rounds through
 * the bet dialog and launch button. Coin changes are checked on the server's user record, read
 * under the server lock, because the room and server work on their own threads.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.app.activity.RoomPinBallActivity;
import com.evleria.app.activity.SearchActivity;
import com.evleria.app.bean.DollDeviceInfo;
import com.evleria.app.widget.dialog.PinBallContinueDialogPic;
import com.evleria.app.widget.dialog.PinBallSuccessDialog;
import com.evleria.server.Model.Machine;
import com.evleria.server.Model.User;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The pinball room (machine 1005 of the stand-in, type 3), opened from the search list. */
public class RoomPinBallTest extends RoomTestBase {
	/**
	 * Machine id passed to freeMachine; the search keyword must match this machine alone.
	 */
	private static final int BUS = 1005;

	private Machine machine;
	/**
	 * Room opened by enter; begin and the tests click its views.
	 */
	private RoomPinBallActivity room;

	private User enter(int coin) {
		User u = loginNewUser(coin);
		machine = freeMachine(BUS);
		SearchActivity search = start(SearchActivity.class, new Intent());
		((EditText) search.findViewById(R.id.searchEt)).setText("弹珠");
		// Runs main-thread callbacks queued within the next 600 ms of the clock after the text
		// change, so the search can fire before the list is polled.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		ListView list = (ListView) search.findViewById(R.id.searchListView);
		// Exactly one row proves the keyword matches only this machine.
		waitFor("search result", () -> list.getAdapter().getCount() == 1);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent intent = nextStarted(search, RoomPinBallActivity.class);
		// Type 3 is the pinball kind; the search screen is expected to route it to this activity.
		assertEquals(3, ((DollDeviceInfo) intent.getSerializableExtra("dollDeviceInfo")).getType());
		// startRoom records the controller so closeRooms tears the room down after the test.
		room = startRoom(RoomPinBallActivity.class, intent);
		// The balance line shows the coin count given to loginNewUser and zero diamonds.
		runUntil("balance", () -> text(room, R.id.coin_tv).equals("游戏币: " + coin + "  钻石: 0"));
		return u;
	}

	/** Begin, pick the bet in the bet dialog and confirm: apply (4000) then bet (4001). */
	private void begin(int betButton) {
		room.findViewById(R.id.begin_btn).performClick();
		// The begin button opens the bet dialog, so at this point it is the latest dialog.
		Dialog bet = ShadowDialog.getLatestDialog();
		bet.findViewById(betButton).performClick();
		bet.findViewById(R.id.btn_confirm).performClick();
		// The operation panel only becomes visible once the server has accepted the round.
		runUntil("round started", () -> shown(room, R.id.operation_ll));
	}

	private Dialog waitForDialog(Class<? extends Dialog> type) {
		// Checks both the type and isShowing, because an older or different dialog may still be
		// the latest one.
		runUntil(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()) && ShadowDialog.getLatestDialog().isShowing());
		return ShadowDialog.getLatestDialog();
	}

	@Test
	public void betLaunchWinAndPlayAgain() {
		User u = enter(200);
		synchronized (server) {
			// Set under the server lock because the server thread reads it. Every test below reads
			// or writes shared server state the same way.
			machine.rate = 1;
		}
		begin(R.id.btn_10);
		// Bet button btn_10 costs 100 here: 200 becomes 100.
		runUntil("bet paid", () -> coins(u) == 100);
		room.findViewById(R.id.launch_btn).performClick();
		// The launch pays out 200, so 100 becomes 300, matching the amount shown in the success
		// dialog below.
		runUntil("won", () -> coins(u) == 300);
		Dialog again = waitForDialog(PinBallContinueDialogPic.class);
		assertEquals("本局结束，再玩一次吗？", ((TextView) again.findViewById(R.id.content_text)).getText().toString());
		assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof PinBallSuccessDialog
				&& ((TextView) d.findViewById(R.id.doll_name_tv)).getText().toString().equals("200游戏币")));
		again.findViewById(R.id.btn_confirm).performClick();
		// Playing again charges the same bet once more: 300 becomes 200.
		runUntil("second round", () -> shown(room, R.id.operation_ll) && coins(u) == 200);
	}

	@Test
	public void unansweredPlayAgainGivesUpAfterEightSeconds() {
		User u = enter(100);
		begin(R.id.btn_1);
		room.findViewById(R.id.launch_btn).performClick();
		Dialog again = waitForDialog(PinBallContinueDialogPic.class);
		// Advances the clock 2 s so the countdown text has updated at least once.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertTrue(((TextView) again.findViewById(R.id.dec_text)).getText().toString().endsWith("秒后自动放弃弹珠机"));
		runUntil("given up", () -> !again.isShowing() && machine.settled);
		// Only the btn_1 bet was taken: 100 minus 10.
		assertEquals(90, coins(u));
	}

	@Test
	public void refusedBetHidesThePlayPanelAndLeavingDuringARound() {
		User u = enter(50);
		room.findViewById(R.id.begin_btn).performClick();
		Dialog bet = ShadowDialog.getLatestDialog();
		// The btn_10 bet costs 100, more than the 50 coins held, so the server refuses it.
		bet.findViewById(R.id.btn_10).performClick();
		bet.findViewById(R.id.btn_confirm).performClick();
		runUntil("refused", () -> ShadowToast.showedToast("游戏币余额不足"));
		assertFalse(shown(room, R.id.operation_ll));
		synchronized (server) {
			// Topping up to 100 lets the cheaper btn_1 round start.
			u.coin = 100;
		}
		begin(R.id.btn_1);
		// Pressing back mid-round must both close the room and settle the machine on the server.
		room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		runUntil("left", () -> room.isFinishing());
		assertTrue(machine.settled);
	}
}
