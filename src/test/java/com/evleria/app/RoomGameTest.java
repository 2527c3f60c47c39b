/*
 * Drives RoomGameActivity on machine 1004, and on 1007 opened from the home grid, against the
 * server's machine record. Controls are checked through machine.actions, the action codes the
 * server received from the room, read as copies under the server lock. The codes each test waits
 * for follow its own labels, such as 4 for moving right, 1 for moving up, 9 for release, 8 for
 * fire, 12 and 13 for auto on and off, 7 for boost and 14 for score. Status polls every 2 s can
 * undo an auto mode, so one test aligns the looper clock to them through admitted.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.RoomGameActivity;
import com.evleria.app.activity.RoomGameGuideActivity;
import com.evleria.app.activity.WebViewActivity;
import com.evleria.app.activity.me.recharge.RechargeRoom4GameActivity;
import com.evleria.app.bean.DollDeviceInfo;
import com.evleria.app.widget.dialog.GameFillDialog;
import com.evleria.app.widget.seattag.SeatTagView;
import com.evleria.server.Model.Machine;
import com.evleria.server.Model.User;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The game machine room (machine 1004 of the stand-in, type 2, one seat) as the app opens it. */
public class RoomGameTest extends RoomTestBase {
	/**
	 * Game machine id used by the default room and intents.
	 */
	private static final int BUS = 1004;

	private Machine machine;
	private RoomGameActivity room;
	/** When the room was admitted: its status polls go out every 2 s of the looper's clock from then. */
	private long admitted;

	private User enter(int coin) {
		User u = loginNewUser(coin);
		machine = freeMachine(BUS);
		room = startRoom(RoomGameActivity.class, roomIntent(BUS, RoomGameActivity.class));
		// room_price_tv filling marks admission, and the uptime at that moment is the reference
		// for the polls.
		waitFor("admitted", () -> text(room, R.id.room_price_tv).length() > 0);
		admitted = SystemClock.uptimeMillis();
		// Then the balance line must show the coin count the room was entered with.
		runUntil("room built", () -> text(room, R.id.coin_tv).equals("余额：" + coin + "币"));
		return u;
	}

	private User play(int coin) {
		User u = enter(coin);
		// A machine with seats is started through a seat tag, not the begin button.
		tapSeat();
		started();
		return u;
	}

	/** Waits for the game an apply started (its reply clears loading). */
	private void started() {
		applied("game started", () -> !room.loading, () -> shown(room, R.id.open_fire_btn));
	}

	/** Runs the looper's clock on by ms in 100 ms steps, landing the replies in flight after each step. */
	private static void clockOn(long ms) {
		for (long t = 0; t < ms; t += 100) {
			// The last step is shortened: clockOn(250) idles 100, 100 and then 50 ms.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, ms - t)));
			// Landing replies after each step lets each status reply take effect at the clock time
			// it belongs to.
			landReplies();
		}
	}

	/** Waits for a status reply that shows the machine free: only then does the begin button apply. */
	private void waitFree() {
		View begin = room.findViewById(R.id.begin_btn);
		// All three must hold: begin shown, a balance of 100 and the free drawable, so callers
		// start with 100 coins.
		runUntil("free", () -> shown(room, R.id.begin_btn) && text(room, R.id.coin_tv).equals("余额：100币")
				&& shadowOf(begin.getBackground()).getCreatedFromResId() == R.drawable.btn_coin_begin);
	}

	private SeatTagView seatTags() {
		ViewGroup tips = (ViewGroup) room.findViewById(R.id.seat_tips_rl);
		// The seat tag view is the last child of seat_tips_rl.
		return (SeatTagView) tips.getChildAt(tips.getChildCount() - 1);
	}

	/** Draws the seat tags (which places them) and taps the first one. */
	private void tapSeat() {
		SeatTagView tags = seatTags();
		// Drawing into a throwaway bitmap of at least 1 × 1 pixels places the tags even if the
		// view has no size yet.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, tags.getWidth()), Math.max(1, tags.getHeight()), Bitmap.Config.ARGB_8888);
		tags.draw(new Canvas(bitmap));
		// Taps down the centre line from the bottom in 5-pixel steps, so a tag on that line is hit
		// without knowing its position; a view 100 px tall is tapped at y 99, 94, … 4.
		float x = tags.getWidth() / 2f;
		float y = tags.getHeight() - 1;
		for (float yy = tags.getHeight() - 1; yy > 0; yy -= 5) {
			y = yy;
			tags.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			tags.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		}
		// Idles the main looper so the handlers posted by the taps run.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private void click(int id) {
		room.findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private List<Integer> actions() {
		synchronized (server) {
			// The copy is made under the server lock so a concurrent append cannot disturb the
			// read.
			return new ArrayList<>(machine.actions);
		}
	}

	private boolean sentSince(int from, int action) {
		List<Integer> all = actions();
		// Only actions after index from count; the start is clamped, so a list shorter than from
		// yields an empty sublist, not an exception.
		return all.subList(Math.min(from, all.size()), all.size()).contains(action);
	}

	@Test
	public void refusedEntryShowsServerMessageAndCloses() {
		refusedEntryClosesTheRoom(BUS, RoomGameActivity.class);
	}

	@Test
	public void streamWithMuteRotationAndSmallSecondVideo() {
		enter(100);
		assertTrue(((ViewGroup) room.findViewById(R.id.video_dn_v)).getChildAt(0) instanceof SurfaceView);
		// Once the balance shows, the loading overlay must be gone.
		assertFalse(shown(room, R.id.loading_img_fl));
		click(R.id.game_slide_menu_btn);
		click(R.id.game_slide_video_mute_btn);
		// Each item is reached by opening the slide menu first.
		assertEquals("是否静音:关", text(room, R.id.game_slide_video_mute_btn));
		click(R.id.game_slide_menu_btn);
		click(R.id.game_slide_rotate_video_btn);
		assertEquals("旋转画面:关", text(room, R.id.game_slide_rotate_video_btn));
		click(R.id.game_slide_menu_btn);
		click(R.id.game_slide_show_small_video_btn);
		View close = room.getWindow().getDecorView().findViewById(R.id.close_small_txv_btn);
		assertTrue(close.isShown());
		close.performClick();
		// Closing removes the small video's view from the window altogether.
		assertNull(room.getWindow().getDecorView().findViewById(R.id.close_small_txv_btn));
	}

	@Test
	public void statusSeatsAndBalance() {
		User u = enter(100);
		User other = server.addUser("13600000011", "123456", "别人");
		occupy(machine, other);
		View begin = room.findViewById(R.id.begin_btn);
		// btn_game_playing marks another player; two more seconds let the next status poll land
		// before the seat tap.
		runUntil("busy", () -> shadowOf(begin.getBackground()).getCreatedFromResId() == R.drawable.btn_game_playing);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		tapSeat();
		// A taken seat is refused with a toast and no dialog.
		runUntil("seat taken", () -> ShadowToast.showedToast("机器已被占用，请选择其他座位"));
		assertFalse(ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		synchronized (server) {
			// Clearing seatUid before occupying the machine with the own user makes the room
			// resume its controls.
			machine.seatUid = 0;
		}
		occupy(machine, u);
		runUntil("own game resumed", () -> shown(room, R.id.open_fire_btn));
		assertTrue(shown(room, R.id.move_controller_rl));
		runUntil("balance", () -> text(room, R.id.coin_tv).equals("余额：100币"));
	}

	@Test
	public void startFromAFreeSeatTakesCoinsAndCountsDown() {
		User u = play(100);
		// 100 minus the 10-coin start leaves 90.
		assertEquals(90, coins(u));
		assertTrue(shown(room, R.id.jia_qiang_btn));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(shown(room, R.id.count_down_stv));
		int left = Integer.parseInt(text(room, R.id.count_down_stv).replace("s", ""));
		// After a second of idling, the countdown reads between 1 and 59.
		assertTrue(left > 0 && left < 60);
		runUntil("seat list hidden", () -> !shown(room, R.id.seat_tips_rl));
	}

	@Test
	public void startFromTheBeginButtonOnASingleMachine() {
		User u = loginNewUser(100);
		machine = freeMachine(BUS);
		synchronized (server) {
			// With seats 0 there are no seat tags, so begin is the way to apply.
			machine.seats = 0;
		}
		room = startRoom(RoomGameActivity.class, roomIntent(BUS, RoomGameActivity.class));
		waitFree();
		click(R.id.begin_btn);
		started();
		assertFalse(shown(room, R.id.begin_btn));
		assertEquals(90, coins(u));
		freeMachine(BUS);
	}

	@Test
	public void tooFewCoinsOpensTheGameRecharge() {
		User u = enter(5);
		tapSeat();
		runUntil("refused", () -> ShadowToast.showedToast("游戏币余额不足"));
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		// The refusal dialog's gift image leads to the game recharge screen, and no coins are
		// taken.
		offer.findViewById(R.id.first_recharge_gift_img).performClick();
		assertEquals("余额不足请先充值", nextStarted(room, RechargeRoom4GameActivity.class).getStringExtra("title"));
		assertEquals(5, coins(u));
	}

	@Test
	public void steerWithTheJoystickAndTheGestureArea() {
		play(100);
		ViewGroup pad = (ViewGroup) room.findViewById(R.id.move_controller_rl);
		// The joystick is the pad's last child, sized only once laid out.
		View stick = pad.getChildAt(pad.getChildCount() - 1);
		runUntil("joystick laid out", () -> stick.getWidth() > 0);
		// Down at the joystick's centre, then a move to its right edge.
		float c = stick.getWidth() / 2f;
		stick.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, c, c, 0));
		stick.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, stick.getWidth(), c, 0));
		runUntil("moving right", () -> actions().contains(4));
		stick.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, stick.getWidth(), c, 0));
		runUntil("released", () -> actions().contains(9));
		click(R.id.game_slide_menu_btn);
		click(R.id.game_slide_change_operate_btn);
		assertTrue(shown(room, R.id.gesture_detector_ll));
		assertFalse(shown(room, R.id.move_controller_rl));
		View area = room.findViewById(R.id.gesture_left_rl);
		// An upward swipe in the left gesture area, from y 300 to 100.
		area.dispatchTouchEvent(MotionEvent.obtain(100, 100, MotionEvent.ACTION_DOWN, 50, 300, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(100, 120, MotionEvent.ACTION_MOVE, 50, 200, 0));
		area.dispatchTouchEvent(MotionEvent.obtain(100, 140, MotionEvent.ACTION_MOVE, 50, 100, 0));
		runUntil("moving up", () -> actions().contains(1));
		// Counts actions before the release, so the check ignores the 9 sent earlier by the
		// joystick.
		int moves = actions().size();
		area.dispatchTouchEvent(MotionEvent.obtain(100, 160, MotionEvent.ACTION_UP, 50, 100, 0));
		runUntil("released", () -> sentSince(moves, 9));
	}

	@Test
	public void fireAutoFireAndBoost() {
		play(100);
		View fire = room.findViewById(R.id.open_fire_btn);
		touch(fire, MotionEvent.ACTION_DOWN);
		touch(fire, MotionEvent.ACTION_UP);
		runUntil("fired", () -> actions().contains(8));
		// A status reply asked for before the stand-in has the auto action (12) turns auto mode off again. The hold
		// starts a second off the polls, so auto mode starts 4 s on, a second after one poll has landed and before
		// the next; the clock then stays held, and no poll goes out.
		clockOn(Math.floorMod(admitted + 1000 - SystemClock.uptimeMillis(), 2000));
		// For example, admitted at 5000 with the clock at 8400 gives floorMod(-2400, 2000) = 1600,
		// so the hold starts at 10000, one second after the poll at 9000.
		touch(fire, MotionEvent.ACTION_DOWN);
		clockOn(4000);
		waitFor("auto", () -> actions().contains(12));
		assertTrue(ShadowToast.showedToast("进入自动游戏模式"));
		touch(fire, MotionEvent.ACTION_UP);
		// A tap while auto mode is on sends 13 and shows the exit toast.
		touch(fire, MotionEvent.ACTION_DOWN);
		touch(fire, MotionEvent.ACTION_UP);
		waitFor("auto off", () -> actions().contains(13));
		assertEquals("退出自动游戏模式", ShadowToast.getTextOfLatestToast());
		// Later checks look only past this index, so the 12 sent by the earlier hold cannot
		// satisfy the menu check.
		int sent = actions().size();
		click(R.id.jia_qiang_btn);
		waitFor("boost", () -> sentSince(sent, 7));
		click(R.id.game_slide_menu_btn);
		click(R.id.game_slide_auto_fire_btn);
		// Auto mode from the menu sends 12 and relabels the item to its off state.
		waitFor("auto from the menu", () -> sentSince(sent, 12) && text(room, R.id.game_slide_auto_fire_btn).equals("自动游戏:关"));
	}

	@Test
	public void insertCoinsWithTheMultiplierPanel() {
		User u = play(100);
		click(R.id.game_slide_menu_btn);
		click(R.id.game_slide_put_coin_btn);
		assertTrue(shown(room, R.id.game_put_coin_dialog_ll));
		// Add sets the panel to 1, and confirming it takes 10 from the balance, 90 down to 80.
		click(R.id.game_put_coin_add_btn);
		assertEquals("1", text(room, R.id.game_put_coin_et));
		click(R.id.game_put_coin_sure_btn);
		runUntil("one coin in", () -> coins(u) == 80);
		click(R.id.game_slide_menu_btn);
		click(R.id.game_slide_put_coin_btn);
		runUntil("balance", () -> text(room, R.id.coin_tv).equals("余额：80币"));
		// At 80 coins the panel shows 8 after set6. The set1 choice asks more than that, so the
		// confirm dialog offers 8, and accepting takes the balance to 0.
		click(R.id.game_put_coin_set6_btn);
		assertEquals("8", text(room, R.id.game_put_coin_et));
		click(R.id.game_put_coin_set1_btn);
		click(R.id.game_put_coin_sure_btn);
		runUntil("above balance", () -> dialogText().equals("余额不足，最多可投8币，是否投入？"));
		assertEquals(80, coins(u));
		clickDialog(R.id.btn_dialog2);
		runUntil("all coins in", () -> coins(u) == 0);
	}

	@Test
	public void incomeDialogUntilTheServerSettles() {
		play(100);
		click(R.id.game_slide_menu_btn);
		click(R.id.game_slide_out_come_btn);
		// A quick settle reply may already have closed it: look for the dialog among those shown.
		Dialog income = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof GameFillDialog).findFirst().orElse(null);
		assertTrue(income != null);
		runUntil("settled", () -> machine.settled);
		runUntil("dialog closed", () -> !income.isShowing());
		// Besides closing the dialog, the settlement path must also have sent action 5.
		assertTrue(actions().contains(5));
	}

	@Test
	public void aRepairWhilePlayingTakesTheSeatBackAndClosesTheRoom() {
		play(100);
		// A repair issued on the server while playing must close the room.
		server.repair(BUS);
		runUntil("room closed", () -> room.isFinishing());
		freeMachine(BUS);
	}

	@Test
	public void guideServicePagesAndLeavingWhilePlaying() {
		User u = play(100);
		click(R.id.play_guide_btn);
		RoomGameGuideActivity guide = start(RoomGameGuideActivity.class, nextStarted(room, RoomGameGuideActivity.class));
		assertEquals("按住开火键连续开火，击中目标即可获得积分", text(guide, R.id.play_guide_tv));
		guide.findViewById(R.id.close_icon_iv).performClick();
		assertTrue(guide.isFinishing());
		click(R.id.game_slide_menu_btn);
		click(R.id.game_slide_kefu_btn);
		// The service URL ends with the user's uid and loginKey.
		assertTrue(nextStarted(room, WebViewActivity.class).getStringExtra("url").endsWith("?uid=" + u.uid + "&loginKey=" + u.loginKey));
		room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertEquals("您正在游戏,确定要退出房间吗?", dialogText());
		clickDialog(R.id.btn_dialog2);
		runUntil("left", () -> room.isFinishing());
		assertTrue(machine.settled);
	}

	@Test
	public void aType6MachineFromTheHomeGridSendsTheScoreAction() {
		User u = newUser();
		synchronized (server) {
			// The balance is set under the server lock before login, so the room sees 100.
			u.coin = 100;
		}
		machine = freeMachine(1007);
		MainActivity main = start(MainActivity.class, login(u));
		ViewGroup pager = main.findViewById(R.id.contentViewpager);
		// Waits for the first page's grid to list rooms, then clicks every position whose bus id
		// is 1007.
		runUntil("room grid", () -> pager.getChildCount() > 0 && ((GridView) pager.getChildAt(0).findViewById(R.id.gridView)).getCount() > 0);
		GridView grid = pager.getChildAt(0).findViewById(R.id.gridView);
		for (int i = 0; i < grid.getCount(); i++) {
			if (((DollDeviceInfo) grid.getItemAtPosition(i)).getBusId() == 1007) {
				grid.performItemClick(grid, i, i);
			}
		}
		room = startRoom(RoomGameActivity.class, nextStarted(main, RoomGameActivity.class));
		waitFree();
		click(R.id.begin_btn);
		started();
		// The type 6 room hides the joystick and boost, shows the score button, and that button
		// sends 14.
		assertFalse(shown(room, R.id.move_controller_rl) || shown(room, R.id.jia_qiang_btn));
		assertTrue(shown(room, R.id.defeng_btn));
		click(R.id.defeng_btn);
		runUntil("score", () -> actions().contains(14));
		// Only the 10-coin start was taken: 100 down to 90.
		assertEquals(90, coins(u));
	}

	/** Logs a new user with 100 coins in, opens the machine from the home grid and begins a game there. */
	private void beginFromTheHomeGrid(int busId) {
		User u = newUser();
		synchronized (server) {
			u.coin = 100;
		}
		MainActivity main = start(MainActivity.class, login(u));
		ViewGroup pager = main.findViewById(R.id.contentViewpager);
		runUntil("room grid", () -> pager.getChildCount() > 0 && ((GridView) pager.getChildAt(0).findViewById(R.id.gridView)).getCount() > 0);
		GridView grid = pager.getChildAt(0).findViewById(R.id.gridView);
		for (int i = 0; i < grid.getCount(); i++) {
			if (((DollDeviceInfo) grid.getItemAtPosition(i)).getBusId() == busId) {
				grid.performItemClick(grid, i, i);
			}
		}
		room = startRoom(RoomGameActivity.class, nextStarted(main, RoomGameActivity.class));
		waitFree();
		click(R.id.begin_btn);
		started();
	}

	private void toggleControlMode() {
		click(R.id.game_slide_menu_btn);
		click(R.id.game_slide_change_operate_btn);
	}

	@Test
	public void aType8MachineKeepsItsBoostButtonAfterGesturesAndBack() {
		machine = freeMachine(1007);
		synchronized (server) {
			// Type 8 applies to this test only and is set back to 6 in finally, because machine
			// 1007 is shared with the type 6 tests.
			machine.type = 8;
		}
		try {
			beginFromTheHomeGrid(1007);
			assertTrue(shown(room, R.id.jia_qiang_btn));
			toggleControlMode();
			// Boost hides in gesture mode and returns after switching back, while auto_play_btn
			// stays GONE.
			assertFalse(shown(room, R.id.jia_qiang_btn));
			toggleControlMode();
			assertTrue(shown(room, R.id.jia_qiang_btn));
			assertEquals(View.GONE, room.findViewById(R.id.auto_play_btn).getVisibility());
		} finally {
			synchronized (server) {
				machine.type = 6;
			}
		}
	}

	@Test
	public void aType6MachineHidesTheScoreButtonInGestureMode() {
		machine = freeMachine(1007);
		beginFromTheHomeGrid(1007);
		toggleControlMode();
		// Gesture mode hides the score button, and switching back restores it.
		assertTrue(shown(room, R.id.gesture_detector_ll));
		assertFalse(shown(room, R.id.defeng_btn));
		toggleControlMode();
		assertTrue(shown(room, R.id.defeng_btn));
	}
}
