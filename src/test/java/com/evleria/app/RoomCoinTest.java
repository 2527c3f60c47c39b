/*
 * Drives RoomCoinActivity on machine 1003 against the server's machine record. Tests force states
 * by setting that record's fields under the server lock, such as occupancy, seat holds, a full
 * box, the rate or free play. enter logs in a new user with a chosen balance, frees the machine
 * and waits for the room to be built, and play also begins a game, which costs 10 coins. Tests
 * then push, tap room controls and use runUntil to wait for replies as toasts, dialogs, drawables
 * or balance changes. timeOut ends a play or hold on the server side.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;

import com.evleria.app.activity.RoomCoinActivity;
import com.evleria.app.activity.RoomCoinGuideActivity;
import com.evleria.app.activity.WebViewActivity;
import com.evleria.app.activity.me.recharge.RechargeRoomActivity;
import com.evleria.server.Json;
import com.evleria.server.Model.Machine;
import com.evleria.server.Model.User;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The coin pusher room (machine 1003 of the stand-in, type 1) as the app opens it. */
public class RoomCoinTest extends RoomTestBase {
	/**
	 * Machine id used for every server call and room intent in this class.
	 */
	private static final int BUS = 1003;

	/**
	 * Set by enter or by the test itself; tests read its watchers, queue and settled fields
	 * directly.
	 */
	private Machine machine;
	private RoomCoinActivity room;

	/**
	 * The user and a freed machine must exist before the room starts; seat_cosume_txt showing is
	 * taken as the room being built.
	 */
	private User enter(int coin) {
		User u = loginNewUser(coin);
		machine = freeMachine(BUS);
		room = startRoom(RoomCoinActivity.class, roomIntent(BUS, RoomCoinActivity.class));
		runUntil("room built", () -> shown(room, R.id.seat_cosume_txt));
		return u;
	}

	private User play(int coin) {
		User u = enter(coin);
		begin();
		return u;
	}

	/** Begins a play; the apply reply shows the auto-push hint. */
	private void begin() {
		room.findViewById(R.id.begin_btn).performClick();
		// The auto-push hint toast and the visible push button together mark the apply as
		// accepted.
		applied("play started", () -> ShadowToast.showedToast("温馨提示:按住投币按钮3秒可以进入自动投币模式"), () -> shown(room, R.id.tuibi_btn));
	}

	private void push() {
		View button = room.findViewById(R.id.tuibi_btn);
		// Down then up with no looper time in between is one tap; holding down while time runs
		// switches auto mode on instead, as the hold test shows.
		touch(button, MotionEvent.ACTION_DOWN);
		touch(button, MotionEvent.ACTION_UP);
	}

	@Test
	public void refusedEntryShowsServerMessageAndCloses() {
		refusedEntryClosesTheRoom(BUS, RoomCoinActivity.class);
	}

	@Test
	public void acceptedEntryBuildsRoomAndPlaysStream() {
		enter(100);
		assertEquals("1003号机", text(room, R.id.room_num_tv));
		// The price label shows 10 coins per play, the amount taken from the balance at each
		// begin.
		assertEquals("10 币", text(room, R.id.price_tv));
		assertTrue(((FrameLayout) room.findViewById(R.id.video_container)).getChildAt(0) instanceof SurfaceView);
		assertFalse(shown(room, R.id.loading_img));
		// One watcher on the server's machine confirms that the entry was registered.
		runUntil("entered", () -> machine.watchers.size() == 1);
		// With no play running, back finishes the room at once, with no confirm dialog.
		room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(room.isFinishing());
	}

	@Test
	public void statusPollGivesButtonsForFreeBusyHeldAndOwnMachine() {
		User u = enter(100);
		View begin = room.findViewById(R.id.begin_btn);
		// A balance of 100 and the btn_coin_begin background mark a free machine.
		runUntil("balance", () -> text(room, R.id.coin_tv).equals("/次  当前余额: 100 币"));
		assertEquals(R.drawable.btn_coin_begin, background(begin));
		User other = server.addUser("13600000001", "123456", "别人");
		// Another user's play turns begin into the applying drawable, shows the wait button and
		// names that user.
		occupy(machine, other);
		runUntil("busy", () -> shown(room, R.id.wait) && background(begin) == R.drawable.begin_applying);
		assertEquals("别人", text(room, R.id.name_tv));
		begin.performClick();
		// Begin on a busy machine is refused with a toast that is already there, without waiting.
		assertEquals("当前机器有人在玩哦~", ShadowToast.getTextOfLatestToast());
		synchronized (server) {
			// Holds the seat for the other user for a minute and then ends their play: the machine
			// is free but held, shown by the begin_seat drawable.
			machine.seatUid = other.uid;
			machine.seatEnd = System.currentTimeMillis() + 60000;
		}
		timeOut(machine);
		runUntil("held by another", () -> shown(room, R.id.wait) && background(begin) == R.drawable.begin_seat);
		synchronized (server) {
			// Clearing seatEnd releases the hold before the own user occupies the machine; the
			// room then resumes its own play, showing push and seat and hiding begin and wait.
			machine.seatEnd = 0;
		}
		occupy(machine, u);
		runUntil("own play resumed", () -> shown(room, R.id.tuibi_btn) && shown(room, R.id.seat));
		assertFalse(shown(room, R.id.begin_btn));
		assertFalse(shown(room, R.id.wait));
	}

	private int seconds(int id) {
		// The countdown text ends in s, so "42s" parses to 42.
		return Integer.parseInt(text(room, id).replace("s", ""));
	}

	private static int background(View v) {
		// The resource id the background was created from, compared with drawable ids.
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	@Test
	public void startTakesCoinsAndCountsDown() {
		User u = play(100);
		// 100 minus the 10-coin price leaves 90.
		assertEquals(90, coins(u));
		int before = seconds(R.id.stroke_text_view_num);
		assertTrue(before > 0 && before <= 60);
		// One second of looper time must lower the countdown, which starts between 1 and 60.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(seconds(R.id.stroke_text_view_num) < before);
		runUntil("balance", () -> text(room, R.id.coin_tv).equals("/次  当前余额: 90 币"));
	}

	@Test
	public void tooFewCoinsOffersRecharge() {
		// 5 coins are fewer than the 10-coin price.
		User u = enter(5);
		room.findViewById(R.id.begin_btn).performClick();
		runUntil("refused", () -> ShadowToast.showedToast("游戏币余额不足"));
		assertFalse(shown(room, R.id.tuibi_btn));
		runUntil("recharge offer", () -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.btn_get) != null);
		clickDialog(R.id.btn_get);
		assertEquals("余额不足请先充值", nextStarted(room, RechargeRoomActivity.class).getStringExtra("title"));
		// The refusal takes nothing, so the balance stays 5.
		assertEquals(5, coins(u));
	}

	@Test
	public void pushByTapAndWiper() {
		User u = play(100);
		push();
		runUntil("pushed", () -> ShadowToast.showedToast("成功投币"));
		// One push takes another 10: 90 down to 80.
		assertEquals(80, coins(u));
		View wiper = room.findViewById(R.id.shake_btn);
		wiper.performClick();
		// The wiper drawable changes on the click and changes back on its own later.
		assertEquals(R.drawable.yushua_02, background(wiper));
		runUntil("wiper done", () -> background(wiper) == R.drawable.yushua_01);
	}

	@Test
	public void holdingThePushButtonSwitchesAutoModeOnAndOff() {
		// 200 coins leave 190 after begin; the auto-pushes wait lasts until at least three pushes
		// of 10 bring it to 160 or less.
		User u = play(200);
		View button = room.findViewById(R.id.tuibi_btn);
		touch(button, MotionEvent.ACTION_DOWN);
		runUntil("auto mode", () -> ShadowToast.showedToast("进入自动投币模式"));
		touch(button, MotionEvent.ACTION_UP);
		runUntil("auto pushes", () -> coins(u) <= 160);
		touch(button, MotionEvent.ACTION_DOWN);
		// A second press while in auto mode shows the exit toast at once, with no looper time run.
		assertTrue(ShadowToast.showedToast("退出自动投币模式"));
		touch(button, MotionEvent.ACTION_UP);
		// Once the replies in flight have settled, three more seconds must leave the balance
		// unchanged, so no push continues.
		int left = settledCoins(u);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals(left, settledCoins(u));
	}

	/** The user's coins once the replies in flight have come back. */
	private static int settledCoins(User u) {
		// Ten rounds of 100 ms looper time plus 100 ms of real sleep give replies arriving on
		// other threads about a second to be handled.
		for (int i = 0; i < 10; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(100);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		return coins(u);
	}

	@Test
	public void winningsShowPlusNAndDanmaku() {
		User u = play(100);
		synchronized (server) {
			// With rate set to 1 the test expects the next push to return coins above the 80 left
			// after it.
			machine.rate = 1;
		}
		room.findViewById(R.id.float_view).performClick();
		push();
		runUntil("won", () -> coins(u) > 80);
		// The +N label shows the gain over 80, the balance right after the push; a balance of 95,
		// for example, must read "+15".
		runUntil("+N", () -> text(room, R.id.addOne_tv).equals("+" + (coins(u) - 80)));
		// Runs of whitespace collapse to single spaces so the danmaku text matches the spaced
		// message.
		String danmaku = texts(room.findViewById(R.id.danmakuview)).replaceAll("\\s+", " ");
		assertTrue(danmaku, danmaku.contains("获得 " + (coins(u) - 80) + " 个游戏币"));
	}

	@Test
	public void treasureBoxOpensWhenFull() {
		User u = enter(100);
		room.findViewById(R.id.box).performClick();
		// Before a play, tapping the box only shows a toast.
		assertEquals("上机之后可开宝箱哦~", ShadowToast.getTextOfLatestToast());
		begin();
		room.findViewById(R.id.box).performClick();
		assertEquals("当前宝箱未满哦，快来投币吧~", ShadowToast.getTextOfLatestToast());
		openFullBox();
		// A full box pays 50: 100 − 10 for the play + 50 = 140.
		assertEquals("恭喜大佬获得 50 游戏币", ((android.widget.TextView) dialog().findViewById(R.id.doll_name_tv)).getText().toString());
		assertEquals(140, coins(u));
	}

	@Test
	public void anOpenedBoxIsNotFullAgain() {
		play(100);
		ImageView box = openFullBox();
		// After the prize the box picture returns to box1, and landReplies lets the pending
		// replies finish before the next tap.
		runUntil("box emptied", () -> shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.box1);
		landReplies();
		box.performClick();
		assertEquals("当前宝箱未满哦，快来投币吧~", ShadowToast.getTextOfLatestToast());
		// The emptied box must not show the opening progress text in a dialog.
		assertFalse(dialog().isShowing() && texts(dialog().getWindow().getDecorView()).contains("正在开启宝箱..."));
	}

	/** Fills the machine's box, waits for the full picture and taps it until the prize dialog shows. */
	private ImageView openFullBox() {
		synchronized (server) {
			// A box value of 100 is what the room must draw as the full picture box5.
			machine.box = 100;
		}
		ImageView box = (ImageView) room.findViewById(R.id.box);
		runUntil("box full", () -> shadowOf(box.getDrawable()).getCreatedFromResId() == R.drawable.box5);
		box.performClick();
		runUntil("prize pushed", () -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.doll_name_tv) != null);
		return box;
	}

	@Test
	public void playEndPushGivesTheMachineBack() {
		User u = play(100);
		// Ending the play on the server brings a toast naming the user, after which begin shows
		// again and push hides.
		timeOut(machine);
		runUntil("play ended", () -> ShadowToast.showedToast(u.name + "结束了游戏"));
		assertTrue(shown(room, R.id.begin_btn));
		assertFalse(shown(room, R.id.tuibi_btn));
	}

	@Test
	public void holdTheMachineAndResume() {
		User u = play(100);
		room.findViewById(R.id.seat).performClick();
		runUntil("seat types", () -> dialog() != null && dialog().isShowing() && dialog().findViewById(R.id.listview) != null);
		// The first seat type costs 50, so holding leaves 90 − 50 = 40.
		clickRow(0);
		runUntil("seat price", () -> dialogText().startsWith("霸机将消耗50游戏币"));
		clickDialog(R.id.btn_dialog2);
		runUntil("held", () -> ShadowToast.showedToast("霸机成功，机器为您保留3分钟"));
		assertEquals(40, coins(u));
		// Timing out while the seat is held offers a resume; resuming takes another 10, 40 down to
		// 30.
		timeOut(machine);
		runUntil("resume offered", () -> shown(room, R.id.show_seat_btn));
		room.findViewById(R.id.show_seat_btn).performClick();
		runUntil("resumed", () -> ShadowToast.showedToast("欢迎回来，继续游戏"));
		assertTrue(shown(room, R.id.tuibi_btn));
		assertEquals(30, coins(u));
	}

	@Test
	public void queueForABusyMachineAndCancel() {
		User u = loginNewUser(100);
		machine = freeMachine(BUS);
		// The machine is occupied before the room opens, so the room is built in its busy state.
		occupy(machine, server.addUser("13600000002", "123456", "别人"));
		room = startRoom(RoomCoinActivity.class, roomIntent(BUS, RoomCoinActivity.class));
		runUntil("busy", () -> shown(room, R.id.seat_cosume_txt) && shown(room, R.id.wait));
		room.findViewById(R.id.wait).performClick();
		runUntil("queue offer", () -> dialogText().equals("预约后机器空闲时将优先为您保留，是否预约？"));
		clickDialog(R.id.btn_dialog2);
		// The reply gives queue position 1, and the server's queue holds the uid.
		runUntil("queued", () -> dialogText().equals("预约成功，您排在第1位"));
		assertTrue(machine.queue.contains(u.uid));
		// Dismisses the confirmation; tapping wait again offers a cancellation to a queued user,
		// and confirming that removes the uid.
		clickDialog(R.id.btn_dialog2);
		room.findViewById(R.id.wait).performClick();
		runUntil("already queued", () -> dialogText().equals("您已预约该机器，若需要取消预约，请点击取消预约。"));
		clickDialog(R.id.btn_dialog2);
		runUntil("cancelled", () -> ShadowToast.showedToast("您已取消预约"));
		assertFalse(machine.queue.contains(u.uid));
	}

	@Test
	public void freePlayWithPermissionAndItsSettlement() {
		User u = loginNewUser(100);
		synchronized (server) {
			// A free play card with id 77 allowing two machine changes; its dialog row must state
			// that count.
			u.freePlays.add(Json.obj("id", 77L, "name", "包机卡", "changeBusTimes", 2));
		}
		machine = freeMachine(BUS);
		room = startRoom(RoomCoinActivity.class, roomIntent(BUS, RoomCoinActivity.class));
		runUntil("free play offered", () -> shown(room, R.id.free));
		room.findViewById(R.id.free).performClick();
		assertTrue(texts(((ListView) dialog().findViewById(R.id.listview)).getAdapter().getView(0, null, null)).contains("可更换房间2次"));
		clickRow(0);
		runUntil("free play", () -> shown(room, R.id.free_count_down) && text(room, R.id.free_count_down).startsWith("包机倒计时"));
		assertTrue(machine.freePlay);
		synchronized (server) {
			machine.rate = 1;
		}
		push();
		runUntil("pushed", () -> ShadowToast.showedToast("成功投币"));
		// During free play the push takes no coins, so the balance still reads 100 right after it.
		assertEquals(100, coins(u));
		timeOut(machine);
		runUntil("settlement", () -> dialogText().contains("已为您的账户增加"));
		// Settlement credits the gain over 100, and the dialog must name that same amount.
		int won = coins(u) - 100;
		assertTrue(won > 0 && dialogText().contains("此时间段您获得的免费币为: " + won));
	}

	@Test
	public void topNoticeChatAndDanmaku() {
		User u = enter(100);
		runUntil("notice", () -> shown(room, R.id.top_text_layout) && text(room, R.id.top_text).contains("欢迎来到欢乐推币机"));
		room.findViewById(R.id.chat_img).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The chat is a framework DialogFragment with an empty tag; its pending transactions must
		// run before its view exists.
		room.getFragmentManager().executePendingTransactions();
		View chat = ((android.app.DialogFragment) room.getFragmentManager().findFragmentByTag("")).getView();
		((EditText) chat.findViewById(R.id.message_et)).setText("大家好");
		chat.findViewById(R.id.btn_send_msg).performClick();
		ListView lines = (ListView) room.findViewById(R.id.list_view);
		runUntil("chat line", () -> lines.getAdapter().getCount() > 0);
		assertTrue(texts(lines.getAdapter().getView(0, null, lines)).contains("大家好"));
		// Entering posts a danmaku line with the user's name.
		assertTrue(texts(room.findViewById(R.id.danmakuview)).contains(u.name + "来了"));
	}

	@Test
	public void repairServiceGuideAndRechargePages() {
		User u = play(100);
		room.findViewById(R.id.repair_img).performClick();
		// Choosing the first repair reason submits it at once.
		clickRow(0);
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		room.findViewById(R.id.btn_kefu).performClick();
		// The service page URL carries uid and loginKey as query parameters.
		assertTrue(nextStarted(room, WebViewActivity.class).getStringExtra("url").endsWith("html/im.html?uid=" + u.uid + "&loginKey=" + u.loginKey));
		room.findViewById(R.id.guide).performClick();
		RoomCoinGuideActivity guide = start(RoomCoinGuideActivity.class, nextStarted(room, RoomCoinGuideActivity.class));
		assertTrue(shown(guide, R.id.normalPlay));
		room.findViewById(R.id.btn_pay).performClick();
		assertEquals("充值", nextStarted(room, RechargeRoomActivity.class).getStringExtra("title"));
		// The repair report reaches the server asynchronously, so it is checked last.
		runUntil("repair stored", () -> server.feedback().toString().contains("uid=" + u.uid + ", busId=1003"));
	}

	@Test
	public void leavingWhilePlayingAsksFirstAndEndsThePlay() {
		User u = play(100);
		room.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		// While playing, back asks first and leaves the room open.
		assertEquals("您正在推币,确定要退出房间吗?", dialogText());
		assertFalse(room.isFinishing());
		clickDialog(R.id.btn_dialog2);
		runUntil("left", () -> room.isFinishing());
		assertEquals("已退出房间", ShadowToast.getTextOfLatestToast());
		// Confirming leaves the room, and the play is settled on the server.
		assertTrue(machine.settled);
	}
}
