/*
 * Exercises a claw room as a social space. A second user acts through call against the server,
 * while the signed-in user's room must show watchers, chat, danmaku, floats, owner effects and red
 * packets. Machine settings such as rate and busType are changed on the server before the room
 * opens; the tests expect rate 1 to make a grab catch and rate 0 to make it miss. Dialogs are
 * found with showing, and text with shows or text.
 */
package com.evleria.app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evleria.app.R;
import com.evleria.app.activity.CommShareActivity;
import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.activity.RoomActivity;
import com.evleria.app.activity.me.recharge.RechargeRoomActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.DollDeviceInfo;
import com.evleria.app.bean.WebpInfo;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.dolls.DollsTestBase;
import com.evleria.app.widget.dialog.CommDialogPic;
import com.evleria.app.widget.dialog.CommListviewDialog;
import com.evleria.app.widget.dialog.GetDollSuccessDialog;
import com.evleria.app.widget.dialog.PlayDirectionDialog;
import com.evleria.app.widget.dialog.RedPackageDialog;
import com.evleria.app.widget.dialog.RedPackageRoomDoubleDialog;
import com.evleria.app.widget.dialog.ShareDialog;
import com.evleria.app.wxapi.WXEntryActivity;
import com.evleria.server.Model.User;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class ClawRoomSocialTest extends ClawRoomTestBase {

	/**
	 * Starts a game and presses the grab button; what the grab yields depends on machine.rate.
	 */
	private void playAndGrab(RoomActivity room) {
		begin(room);
		room.findViewById(R.id.play_go_img).performClick();
	}

	/** WeChat's answer to a share, as WeChat hands it to the app's entry screen. */
	private void wechatSharedOk(Intent share) {
		start(CommShareActivity.class, share);
		WXEntryActivity entry = start(WXEntryActivity.class, new Intent());
		// errCode 0 is the WeChat SDK's success code, so the app treats the share as done.
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = 0;
		entry.onResp(resp);
	}

	@Test
	public void otherPlayersWatchersAndCatchRecords() throws Exception {
		User other = otherUser();
		RoomActivity room = openRoom();
		call(other, "api/room/enter");
		// Two watchers: this user and the one who has just entered.
		runUntil("watchers", () -> text(room, R.id.watch_count_tv).equals("2人"));
		call(other, "api/room/apply");
		// Applying while the other player holds the machine is refused with a warning.
		room.findViewById(R.id.begin_btn).performClick();
		waitFor("refused", () -> room.findViewById(R.id.warn_tv).getVisibility() == View.VISIBLE);
		assertEquals("其他玩家正在游戏中，请稍候", text(room, R.id.warn_tv));
		runUntil("other's game", () -> text(room, R.id.name_tv).equals(other.name));
		assertFalse(room.findViewById(R.id.begin_btn).isEnabled());
		machine.rate = 1;
		// The other player's operation with opt 5 on the current optId is expected to end that
		// game; rate 1 makes it a catch, which frees the machine and adds a catch record.
		call(other, "api/room/operation", "optId", machine.optId, "opt", 5);
		runUntil("machine free", () -> room.findViewById(R.id.begin_btn).isEnabled());
		runUntil("catch record", () -> shows(room.findViewById(R.id.doll_record_view), other.name));
	}

	@Test
	public void chatHistorySendAndMute() throws Exception {
		User other = otherUser();
		// Sent before this user enters, so it must come back as chat history.
		call(other, "api/room/chat", "content", "有人吗");
		RoomActivity room = openRoom();
		ListView list = room.findViewById(R.id.list_view);
		waitFor("history", () -> list.getAdapter().getCount() == 1);
		assertTrue(shows(list.getAdapter().getView(0, null, list), "有人吗"));
		room.findViewById(R.id.chat_img).performClick();
		waitFor("input dialog", () -> ShadowDialog.getLatestDialog() != null);
		Dialog input = ShadowDialog.getLatestDialog();
		((EditText) input.findViewById(R.id.message_et)).setText("我来了");
		input.findViewById(R.id.btn_send_msg).performClick();
		runUntil("own line back", () -> list.getAdapter().getCount() == 2);
		assertTrue(shows(list.getAdapter().getView(1, null, list), "我来了"));
		// The server's chat log holds both lines, with the sent line second.
		assertEquals("我来了", machine.chat.get(1).get("content"));
		room.findViewById(R.id.left_img).performClick();
		// Muted on the server; the room opened next must refuse chat input with a toast and open
		// no dialog.
		user.silent = true;
		RoomActivity muted = openRoom();
		// Clears the dialogs of the earlier room, so a null latest dialog proves that none opened.
		ShadowDialog.reset();
		muted.findViewById(R.id.chat_img).performClick();
		assertEquals("您已被禁言", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void entriesAndGamesOfOthersRunAsDanmaku() throws Exception {
		User other = otherUser();
		RoomActivity room = openRoom();
		View danmaku = room.findViewById(R.id.danmakuview);
		call(other, "api/room/enter");
		runUntil("entry", () -> shows(danmaku, other.name + "进入了房间"));
		call(other, "api/room/apply");
		runUntil("start", () -> shows(danmaku, other.name + "开始游戏"));
	}

	@Test
	public void catchInAnotherRoomFloatsHereAndItsFloatOpensThatRoom() throws Exception {
		// The app starts Fresco after the privacy consent (its float views need it); this login skips that screen.
		Fresco.initialize(DollApplication.getInstance());
		User other = otherUser();
		RoomActivity room = openRoom();
		// A catch on machine 1001 by the other user is announced in this room both as a float and
		// as danmaku.
		DollsTestBase.play(other, 1001, true);
		String news = other.name + "在1001号机抓中了皮卡丘";
		View floats = room.findViewById(R.id.float_animation_view);
		runUntil("float", () -> shows(floats, news));
		// The float stays hidden until its picture arrives, yet the picture is asked for.
		DraweeController picture = ((SimpleDraweeView) floats.findViewById(R.id.animation_view)).getController();
		assertTrue(ReflectionHelpers.<Boolean>getField(picture, "mIsRequestSubmitted"));
		runUntil("danmaku", () -> shows(room.findViewById(R.id.danmakuview), news));
		floats.findViewById(R.id.emp_view).performClick();
		// Clicking the float starts RoomActivity for the machine of that catch.
		Intent jump = nextStarted(room, RoomActivity.class);
		assertEquals(1001, ((DollDeviceInfo) jump.getSerializableExtra("dollDeviceInfo")).getBusId());
		// The new room starts before the old one ends; the old one's end leaves the new room's messages on.
		RoomActivity next = enterRoom(jump);
		endFinishedRooms();
		// busId 1001 directs this entry to the new room.
		call(other, "api/room/enter", "busId", 1001);
		runUntil("entry in the new room", () -> shows(next.findViewById(R.id.danmakuview), other.name + "进入了房间"));
	}

	@Test
	public void catchThatMakesANewOwnerShowsItAndTheOwnersEntry() throws Exception {
		Fresco.initialize(DollApplication.getInstance());
		// The tests set busType 1 where the room shows owner features: the new owner here, and the
		// owner page link in the repair test.
		machine.busType = 1;
		// Holds the server's monitor, so the removal cannot interleave with other code
		// synchronized on it.
		synchronized (server) {
			// No catches on the machine yet: the next one makes its owner.
			server.plays().removeIf(p -> p.busId == BUS);
		}
		User other = otherUser();
		RoomActivity room = openRoom();
		DollsTestBase.play(other, BUS, true);
		// busOwners stays null until the room learns of an owner.
		runUntil("new owner", () -> ReflectionHelpers.<WebpInfo>getField(room, "busOwners") != null);
		assertEquals(other.uid, ReflectionHelpers.<WebpInfo>getField(room, "busOwners").getUid());
		call(other, "api/room/enter");
		runUntil("owner's entry", () -> shows(room.findViewById(R.id.enter_room_webp_anim), "萌主 " + other.name + " 驾到"));
		// Entering later, the enter reply names the owner.
		room.finish();
		RoomActivity later = openRoom();
		assertEquals(other.uid, ReflectionHelpers.<WebpInfo>getField(later, "busOwners").getUid());
		// The user who takes over is told at the next login and enters with the owner's effect.
		DollsTestBase.play(user, BUS, true);
		DollsTestBase.play(user, BUS, true);
		later.finish();
		login(user);
		RoomActivity own = openRoom();
		runUntil("own entry effect", () -> shows(own.findViewById(R.id.enter_room_webp_anim), "萌主 " + user.name + " 驾到"));
	}

	@Test
	public void sharedCatchGivesRedPacketThatDoubles() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Rate 1 makes the grab catch, so the success dialog with its share button appears.
		machine.rate = 1;
		RoomActivity room = openRoom();
		playAndGrab(room);
		runUntil("success dialog", () -> showing(GetDollSuccessDialog.class) != null);
		showing(GetDollSuccessDialog.class).findViewById(R.id.shareWx).performClick();
		Intent share = nextStarted(room, CommShareActivity.class);
		assertEquals(1, share.getIntExtra("fromRoom", 0));
		wechatSharedOk(share);
		waitFor("red packet", () -> showing(RedPackageRoomDoubleDialog.class) != null);
		// The packet amount is read from the server's record for this game, keyed by its optId,
		// before it is doubled.
		double amt = (double) user.roomReds.get((long) machine.optId).get("amt");
		RedPackageRoomDoubleDialog red = showing(RedPackageRoomDoubleDialog.class);
		red.findViewById(R.id.btn_share).performClick();
		showing(ShareDialog.class).findViewById(R.id.shareWx).performClick();
		wechatSharedOk(nextStarted(room, CommShareActivity.class));
		// Waits for the cached amount to rise, with a small margin because doubles are compared.
		waitFor("doubled", () -> UserinfoShareprefence.getUserInfoDouble(room, "redPacketAmt") > amt + 0.001);
		assertEquals(2 * amt, user.redPacket, 0.001);
		assertEquals(2 * amt, UserinfoShareprefence.getUserInfoDouble(room, "redPacketAmt"), 0.001);
	}

	@Test
	public void thirdMissGivenUpGivesRedPacket() {
		machine.rate = 0;
		RoomActivity room = openRoom();
		playAndGrab(room);
		// The first two misses are retried with the dialog's second button; the third is given up
		// with the first button, and that is when the red packet comes.
		for (int miss = 1; miss < 3; miss++) {
			runUntil("retry dialog", () -> showing(CommDialogPic.class) != null);
			showing(CommDialogPic.class).findViewById(R.id.btn_dialog2).performClick();
			// The operation panel shows again once the next game has started.
			waitFor("next game", () -> room.findViewById(R.id.operation_rl).getVisibility() == View.VISIBLE);
			room.findViewById(R.id.play_go_img).performClick();
		}
		runUntil("retry dialog", () -> showing(CommDialogPic.class) != null);
		showing(CommDialogPic.class).findViewById(R.id.btn_dialog1).performClick();
		waitFor("red packet", () -> showing(RedPackageDialog.class) != null);
		double amt = (double) user.roomReds.get((long) machine.optId).get("amt");
		// The packet's amount is cached before it is claimed.
		assertEquals(amt, UserinfoShareprefence.getUserInfoDouble(room, "redPacketAmt"), 0.001);
		showing(RedPackageDialog.class).findViewById(R.id.btn_get).performClick();
		waitFor("claimed", () -> user.redPacket > 0);
		assertEquals(amt, user.redPacket, 0.001);
	}

	@Test
	public void repairGuideRechargeAndOwnerPage() {
		machine.busType = 1;
		RoomActivity room = openRoom();
		room.findViewById(R.id.repair_img).performClick();
		CommListviewDialog reasons = showing(CommListviewDialog.class);
		ListView list = reasons.findViewById(R.id.listview);
		// Picks the second repair reason; the server's reply shows the confirmation toast.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		waitFor("repair reply", () -> ShadowToast.showedToast("已收到您的报修，我们会尽快处理"));
		room.findViewById(R.id.btn_pay).performClick();
		assertEquals("充值", nextStarted(room, RechargeRoomActivity.class).getStringExtra("title"));
		assertEquals(View.VISIBLE, room.findViewById(R.id.title_right_tv).getVisibility());
		room.findViewById(R.id.title_right_tv).performClick();
		Intent owner = nextStarted(room, GeneralWebViewActivity.class);
		// The owner page URL names this machine's busId.
		assertTrue(owner.getStringExtra("url").endsWith("busOwner.html?busId=" + BUS));
		assertEquals("我要当萌主", owner.getStringExtra("name"));
	}

	@Test
	public void playGuideFromHelpIcon() {
		RoomActivity room = openRoom();
		// Resets the recorded dialogs, so only a dialog opened by the tap can be found.
		ShadowDialog.reset();
		assertEquals(View.VISIBLE, room.findViewById(R.id.right_img).getVisibility());
		room.findViewById(R.id.right_img).performClick();
		assertNotNull(showing(PlayDirectionDialog.class));
	}

	@Test
	public void leavingWhilePlayingAsksFirst() {
		RoomActivity room = openRoom();
		begin(room);
		room.findViewById(R.id.left_img).performClick();
		CommDialogPic confirm = showing(CommDialogPic.class);
		// Leaving mid-game asks for confirmation and keeps the room open until the user confirms.
		assertTrue(shows(confirm.getWindow().getDecorView(), "您正在抓娃娃,确定要退出房间吗?"));
		assertFalse(room.isFinishing());
		confirm.findViewById(R.id.btn_dialog2).performClick();
		assertTrue(room.isFinishing());
		// Ending the finished room makes it leave, which removes this user from the machine's
		// watchers on the server.
		endFinishedRooms();
		waitFor("left the room", () -> !machine.watchers.contains(user.uid));
	}
}
