/*
 * Tests the red-packet screen that the main screen's withdrawalsLL opens. Every test goes through
 * redPackets, which waits for the nine grid tiles and the explanation text; that same reply also
 * brings the screen's popups, so dialogs can be looked up as soon as it returns. The cases cover
 * opening one's own packet for 50 points, refusal when points are short, a friend's packet that
 * doubles after sharing, the invite cash reward popup, the invite tile, and the guide, withdrawal
 * and record links. Results are checked on the server's User fields: score, openedReds and
 * redPacket.
 */
package com.evleria.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.GridView;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.CommShareActivity;
import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.me.MyRedActivity;
import com.evleria.app.activity.me.withdraw.WithdrawCashMainActivity;
import com.evleria.app.activity.me.withdraw.WithdrawRecordActivity;
import com.evleria.app.bean.InviteRedPacket;
import com.evleria.app.broadcast.BroadcastActionConfig;
import com.evleria.app.widget.dialog.CommDialog;
import com.evleria.app.widget.dialog.CritRedDialog;
import com.evleria.app.widget.dialog.InviteShareDialog;
import com.evleria.app.widget.dialog.OpenRedDialog;
import com.evleria.app.widget.dialog.RedPackageDialog;
import com.evleria.app.widget.dialog.RedTimeDialog;
import com.evleria.app.widget.dialog.ShareDialog;
import com.evleria.server.Model.User;

import org.junit.Test;

public class MyRedTest extends MeTestBase {

	private static MyRedActivity redPackets() {
		// withdrawalsLL is looked up on the main screen right after it starts, without switching
		// to the me tab.
		MyRedActivity red = open(start(MainActivity.class, new Intent()), R.id.withdrawalsLL, MyRedActivity.class);
		GridView grid = red.findViewById(R.id.gridView);
		// The balance shows the stored one at once; the points and the text under the grid come with the reply
		// that also brings the popups.
		waitFor("packet info and grid", () -> grid.getChildCount() == 9 && text(red, R.id.redExplain).length() > 0);
		return red;
	}

	/**
	 * Clicks the btn_open button inside the tile at this grid position, not the tile itself.
	 * click() then idles the main looper so the reply is handled.
	 */
	private static void openPacket(MyRedActivity red, int position) {
		GridView grid = red.findViewById(R.id.gridView);
		click(grid.getChildAt(position).findViewById(R.id.btn_open));
	}

	@Test
	public void ownPacketSpendsPointsAndIsClaimedToTheBalance() {
		User me = login();
		// 60 points is enough for one opening. After the 50-point cost, 10 points remain, which
		// the check after the dialog confirms.
		me.score = 60;
		MyRedActivity red = redPackets();
		assertEquals("60", text(red, R.id.integral));

		openPacket(red, 0);
		OpenRedDialog opened = dialog(OpenRedDialog.class);
		assertEquals(10, me.score);
		// openedReds maps a packet id to an array whose first element is the amount. Only one
		// packet has been opened, so the first value is that one.
		double amount = me.openedReds.values().iterator().next()[0];
		click(opened.findViewById(R.id.btn_get));
		toast("-50积分");
		// The balance text is String.valueOf of the double, so an amount of 0.5 shows as "0.5".
		waitFor("balance", () -> text(red, R.id.money).equals(String.valueOf(amount)));
		assertEquals(amount, me.redPacket, 0.001);
	}

	@Test
	public void notEnoughPointsOpensNothing() {
		// No score is set, so the user has fewer than the 50 points that opening needs.
		User me = login();
		MyRedActivity red = redPackets();
		openPacket(red, 0);
		CommDialog refused = dialog(CommDialog.class);
		assertEquals("呜呜，不足50积分无法开启红包，去抓娃娃就可获得积分哟~~",
				((TextView) refused.findViewById(R.id.dialog_text)).getText().toString());
		// An empty openedReds shows that the server recorded no opening for the refused click.
		assertTrue(me.openedReds.isEmpty());
	}

	@Test
	public void friendsPacketIsACritThatSharingDoubles() {
		User me = login();
		User friend = server.addUser("13700000002", "123456", "好友");
		friend.invitedBy = me.uid;
		MyRedActivity red = redPackets();
		GridView grid = red.findViewById(R.id.gridView);

		openPacket(red, 1);
		CritRedDialog crit = dialog(CritRedDialog.class);
		// The only opened packet is the one at tile 1.
		long id = me.openedReds.keySet().iterator().next();
		double amount = me.openedReds.get(id)[0];
		// Tile 1 carries the opened packet's id while tile 0 has id 0, so the friend's packet sits
		// at position 1.
		assertEquals(id, ((InviteRedPacket) grid.getAdapter().getItem(1)).getId());
		assertEquals(0, ((InviteRedPacket) grid.getAdapter().getItem(0)).getId());

		click(crit.findViewById(R.id.btn_share));
		click(dialog(ShareDialog.class).findViewById(R.id.shareWx));
		// The share screen is started but never run.
		assertTrue(nextStarted(red, CommShareActivity.class).getBooleanExtra("fromRed", false));
		// The test sends ACTION_RED_SHARE itself, and the crit dialog reacts to it by showing
		// btn_lingqu.
		red.sendBroadcast(new Intent(BroadcastActionConfig.ACTION_RED_SHARE));
		waitFor("boosted", () -> crit.findViewById(R.id.btn_lingqu).isShown());
		click(crit.findViewById(R.id.btn_lingqu));
		waitFor("claimed", () -> me.redPacket > 0);
		// After sharing, the claim pays twice the opened amount; for example, 0.3 opened becomes
		// 0.6 on the balance.
		assertEquals(amount * 2, me.redPacket, 0.001);
	}

	@Test
	public void inviteCashRewardPopsUpAndIsClaimed() {
		User me = login();
		// A friend whose invitedBy is this uid makes the packet reply carry a cash reward, shown
		// as "1.0".
		server.addUser("13700000003", "123456", "好友").invitedBy = me.uid;
		MyRedActivity red = redPackets();
		RedPackageDialog reward = dialog(RedPackageDialog.class);
		assertEquals("1.0", ((TextView) reward.findViewById(R.id.count_tv)).getText().toString());
		click(reward.findViewById(R.id.btn_get));
		waitFor("balance", () -> text(red, R.id.money).equals("1.0"));
		assertEquals(1.0, me.redPacket, 0.001);
		// Claiming the reward also dismisses its dialog.
		assertFalse(reward.isShowing());
	}

	@Test
	public void inviteTileShowsTheInviteStatusAndShares() {
		login();
		MyRedActivity red = redPackets();
		// A RedTimeDialog pops up by itself with the reply. It is dismissed first so that dialog()
		// below, which returns the latest dialog still showing, finds the one the tile click
		// opens.
		dialog(RedTimeDialog.class).dismiss();
		GridView grid = red.findViewById(R.id.gridView);
		// Passes position 1 and id 1 to the grid's item click listener, which opens the invite
		// dialog rather than the open button's path.
		grid.performItemClick(grid.getChildAt(1), 1, 1);
		RedTimeDialog invite = dialog(RedTimeDialog.class);
		assertEquals("邀请好友领红包", ((TextView) invite.findViewById(R.id.title)).getText().toString());
		assertEquals("1.0", ((TextView) invite.findViewById(R.id.money)).getText().toString());
		click(invite.findViewById(R.id.btn_lingqu));
		click(dialog(InviteShareDialog.class).findViewById(R.id.shareWx));
		Intent share = nextStarted(red, CommShareActivity.class);
		// The invite share passes share_type 1 and a link containing share_invite_friend.
		assertEquals(1, share.getIntExtra("share_type", 0));
		assertTrue(share.getStringExtra("share_link").contains("share_invite_friend"));
	}

	@Test
	public void guideWithdrawalAndRecordsOpenFromHere() {
		login();
		MyRedActivity red = redPackets();
		click(red.findViewById(R.id.title_right_tv));
		// title_right_tv opens the guide page, btn_withdrawals opens the withdrawal screen and
		// record_ll opens the records; each start is taken off the queue in turn.
		assertTrue(nextStarted(red, GeneralWebViewActivity.class).getStringExtra("url").endsWith("app/redpackGuides/redpackGuides.html"));
		click(red.findViewById(R.id.btn_withdrawals));
		nextStarted(red, WithdrawCashMainActivity.class);
		click(red.findViewById(R.id.record_ll));
		nextStarted(red, WithdrawRecordActivity.class);
	}
}
