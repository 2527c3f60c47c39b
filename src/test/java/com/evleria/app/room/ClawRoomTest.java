/*
 * Robolectric tests drive the claw room screen the way a player would, with clicks and raw touch
 * events on its views. They check the screen's text, views and dialogs, and also the server
 * records of the machine and user that the base class resets before each test. Each test opens the
 * room through the base class's link flow and starts a game with begin where it needs one. It then
 * waits for replies with waitFor or runUntil, or advances the main looper clock with idleFor,
 * before it asserts. Setting machine.rate before a grab gives a catch (1) or a miss (0).
 */
package com.evleria.app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evleria.app.R;
import com.evleria.app.activity.RoomActivity;
import com.evleria.app.activity.me.recharge.RechargeRoomActivity;
import com.evleria.app.app.Configs;
import com.evleria.app.widget.dialog.CommDialogPic;
import com.evleria.app.widget.dialog.FirstRechargeTipDialog;
import com.evleria.app.widget.dialog.GetDollSuccessDialog;
import com.evleria.app.widget.dialog.PlayDirectionDialog;
import com.evleria.server.Model.Order;
import com.evleria.server.Model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class ClawRoomTest extends ClawRoomTestBase {

	/**
	 * Obtains an event with down and event time at the current uptime, the given action, position
	 * (1, 1) and no meta state, and dispatches it straight to the view, so the button's touch
	 * handling sees a press, release or cancel.
	 */
	private static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 1, 1, 0));
	}

	@Test
	public void enterShowsCoinsPlayerWelcomeAndGuidesOnce() throws Exception {
		User other = otherUser();
		// The other user applies before this user enters, so they hold the machine: name_tv shows
		// their name and begin_btn is disabled.
		call(other, "api/room/apply");
		RoomActivity room = openRoom();
		assertTrue(machine.watchers.contains(user.uid));
		assertEquals("/次  余额: 100币", text(room, R.id.coin_tv));
		assertEquals(other.name, text(room, R.id.name_tv));
		assertFalse(room.findViewById(R.id.begin_btn).isEnabled());
		// The welcome line appears only after looper time passes, so the clock is advanced one
		// second before reading it.
		idleFor(1);
		assertEquals("欢迎来到" + BUS + "号机", text(room, R.id.welcome_tv));
		View tip = room.findViewById(R.id.tip_view);
		assertEquals(View.VISIBLE, tip.getVisibility());
		tip.performClick();
		assertNotNull(showing(PlayDirectionDialog.class));
		room.findViewById(R.id.left_img).performClick();
		// Clearing the shown-dialog record means showing() below can only find a dialog that the
		// second room opens, so a null result proves the guide is shown once.
		ShadowDialog.reset();
		RoomActivity again = openRoom();
		idleFor(2);
		assertNull(showing(PlayDirectionDialog.class));
		assertEquals(View.GONE, again.findViewById(R.id.tip_view).getVisibility());
	}

	@Test
	public void bothStreamsPlayAndCameraSwitches() {
		RoomActivity room = openRoom();
		assertEquals(View.GONE, room.findViewById(R.id.loading_img).getVisibility());
		assertEquals(View.GONE, room.findViewById(R.id.loading_img2).getVisibility());
		View front = room.findViewById(R.id.video_fm);
		// Each click on turn_cam_img toggles the front video frame, so the second click brings it
		// back to VISIBLE.
		room.findViewById(R.id.turn_cam_img).performClick();
		assertEquals(View.GONE, front.getVisibility());
		room.findViewById(R.id.turn_cam_img).performClick();
		assertEquals(View.VISIBLE, front.getVisibility());
	}

	@Test
	public void beginTakesCoinsAndCountsDown() {
		RoomActivity room = openRoom();
		begin(room);
		// One game costs 10 coins: the balance of 100 shown on entry drops to 90, and the
		// countdown starts at 30s and loses one second per second of looper time.
		assertEquals(90, user.coin);
		assertEquals("/次  余额: 90币", text(room, R.id.coin_tv));
		assertEquals("30s", text(room, R.id.stroke_text_view_num));
		idleFor(1);
		assertEquals("29s", text(room, R.id.stroke_text_view_num));
	}

	@Test
	public void beginRefusedForCoinsOrRepair() {
		// 5 coins is below one 10-coin game, so begin is refused with a toast and, two seconds
		// later, the first-recharge offer appears.
		user.coin = 5;
		RoomActivity room = openRoom();
		room.findViewById(R.id.begin_btn).performClick();
		waitFor("refusal", () -> ShadowToast.showedToast("游戏币余额不足"));
		idleFor(2);
		showing(FirstRechargeTipDialog.class).findViewById(R.id.btn_get).performClick();
		assertEquals("余额不足请先充值", nextStarted(room, RechargeRoomActivity.class).getStringExtra("title"));
		assertEquals(5, user.coin);
		room.findViewById(R.id.left_img).performClick();
		// After a recorded paid recharge, with the balance still checked at 5 above, a refused
		// begin goes straight to the recharge screen; the server is locked while its order list
		// changes.
		Order paid = new Order();
		paid.orderNum = System.nanoTime();
		paid.uid = user.uid;
		paid.kind = "recharge";
		synchronized (server) {
			server.orders().add(paid);
			server.markPaid(paid.orderNum);
		}
		RoomActivity payer = openRoom();
		payer.findViewById(R.id.begin_btn).performClick();
		waitFor("recharge screen", () -> shadowOf(payer.getApplication()).peekNextStartedActivity() != null);
		assertEquals("余额不足请先充值", nextStarted(payer, RechargeRoomActivity.class).getStringExtra("title"));
		// Status 2 means repair: begin then finishes the room and leaves the maintenance toast as
		// the latest one.
		machine.status = 2;
		payer.findViewById(R.id.begin_btn).performClick();
		waitFor("room closed", payer::isFinishing);
		assertEquals("机器维护中，请选择其他机器", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void steerSendsPressAndReleaseAndGrabWaitsForResult() {
		machine.rate = 0;
		RoomActivity room = openRoom();
		begin(room);
		View left = room.findViewById(R.id.play_left_img);
		touch(left, MotionEvent.ACTION_DOWN);
		// A press sends the start command, seen as machine.moving; release sends the stop, which
		// sets it back to 0.
		waitFor("move left", () -> machine.moving == Configs.LEFT_START);
		touch(left, MotionEvent.ACTION_UP);
		waitFor("stop", () -> machine.moving == 0);
		// After the camera switch the same button drives another axis, so left now gives UP_START.
		room.findViewById(R.id.turn_cam_img).performClick();
		touch(left, MotionEvent.ACTION_DOWN);
		waitFor("side camera: left moves up", () -> machine.moving == Configs.UP_START);
		touch(left, MotionEvent.ACTION_UP);
		waitFor("stop", () -> machine.moving == 0);
		room.findViewById(R.id.play_go_img).performClick();
		// The label shows the waiting text until the machine settles.
		assertEquals("等候结果...", text(room, R.id.stroke_text_view));
		waitFor("grab", () -> machine.settled);
		assertEquals(View.VISIBLE, room.findViewById(R.id.operation_rl).getVisibility());
	}

	@Test
	public void aCancelledHoldStillStopsTheClaw() {
		RoomActivity room = openRoom();
		begin(room);
		View left = room.findViewById(R.id.play_left_img);
		touch(left, MotionEvent.ACTION_DOWN);
		waitFor("move left", () -> machine.moving == Configs.LEFT_START);
		// A cancelled touch must send the stop as a release does; landReplies lets pending replies
		// arrive before moving is read.
		touch(left, MotionEvent.ACTION_CANCEL);
		landReplies();
		assertEquals(0, machine.moving);
	}

	@Test
	public void caughtShowsSuccessAndTheDollIsMine() {
		machine.rate = 1;
		RoomActivity room = openRoom();
		begin(room);
		room.findViewById(R.id.play_go_img).performClick();
		runUntil("success dialog", () -> showing(GetDollSuccessDialog.class) != null);
		// The success dialog names the doll, the user's doll list grows to one, and the controls
		// hide once the game ends.
		assertTrue(shows(showing(GetDollSuccessDialog.class).getWindow().getDecorView(), "小熊公仔"));
		assertEquals(1, user.dolls.size());
		assertEquals(View.GONE, room.findViewById(R.id.operation_rl).getVisibility());
	}

	@Test
	public void missedOffersRetryGiveUpOrRecharge() {
		machine.rate = 0;
		RoomActivity room = openRoom();
		begin(room);
		room.findViewById(R.id.play_go_img).performClick();
		runUntil("retry dialog", () -> showing(CommDialogPic.class) != null);
		CommDialogPic failed = showing(CommDialogPic.class);
		// After a miss the dialog shows the 90 coins left; btn_dialog2 plays again, taking 10 more
		// (80) and showing the controls again.
		assertTrue(shows(failed.getWindow().getDecorView(), "还有90金币"));
		failed.findViewById(R.id.btn_dialog2).performClick();
		waitFor("second game", () -> user.coin == 80 && room.findViewById(R.id.operation_rl).getVisibility() == View.VISIBLE);
		room.findViewById(R.id.play_go_img).performClick();
		runUntil("retry dialog", () -> failed.isShowing());
		// The dialog shown after the second miss closes by itself within eight seconds of looper
		// time.
		idleFor(8);
		assertFalse(failed.isShowing());
		room.findViewById(R.id.left_img).performClick();
		// With 10 coins one game leaves 0, so after a miss the dialog offers a recharge instead of
		// a retry.
		user.coin = 10;
		RoomActivity poor = openRoom();
		begin(poor);
		poor.findViewById(R.id.play_go_img).performClick();
		runUntil("recharge dialog", () -> showing(CommDialogPic.class) != null);
		assertTrue(shows(showing(CommDialogPic.class).getWindow().getDecorView(), "游戏币不足，充值后再来一次吧"));
	}
}
