/*
 * Drives the invite-reward screen, opened from the me tab, for a logged-in user who has one
 * invited friend and one reward entry placed straight on the server's user object. The test checks
 * four things in order: the invite code shows the uid, the reward row can be claimed, sharing
 * builds a poster file, and the top-right image opens the rules dialog. Each effect is read back
 * from the same User object that the server changed.
 */
package com.evleria.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.CommShareActivity;
import com.evleria.app.activity.me.InviteRewardActivtiy;
import com.evleria.server.Json;
import com.evleria.server.Model.User;

import java.io.File;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class InviteRewardTest extends MeTestBase {

	@Test
	public void myCodeRewardClaimSharePosterAndRules() {
		User me = login();
		User friend = server.addUser("13700000001", "123456", "好友");
		friend.invitedBy = me.uid;
		// The entry has state 1 and reward 20. The button text "领取+20币" and the 20 in the success
		// toast both come from this reward value.
		me.inviteRewards.add(Json.obj("id", 77L, "head", friend.head, "type", 1, "name", friend.name,
				"remark", "填写了您的邀请码", "state", 1, "reward", 20));
		InviteRewardActivtiy page = open(meTab(), R.id.shareRl, InviteRewardActivtiy.class);
		TextView code = page.findViewById(R.id.inviteCode);
		waitFor("my code", () -> code.getText().toString().equals(String.valueOf(me.uid)));

		ListView rewards = page.findViewById(R.id.listview);
		// Passing null as convertView makes the adapter build a fresh row from its current data,
		// so the row can be read without the ListView laying out any children.
		View row = rewards.getAdapter().getView(0, null, rewards);
		TextView claim = row.findViewById(R.id.btn_get);
		assertEquals("领取+20币", claim.getText().toString());
		click(claim);
		toast("领取成功，获得20游戏币");
		// The reward adds 20 coins, so reaching 120 means a newly created user starts with 100
		// coins.
		assertEquals(120, me.coin);
		// Row 0 is rebuilt on every poll because the adapter only changes after the claim reply
		// arrives. A visible tv_get marks the row as claimed.
		waitFor("claimed row", () -> rewards.getAdapter().getView(0, null, rewards).findViewById(R.id.tv_get).getVisibility() == View.VISIBLE);

		click(page.findViewById(R.id.shareWx));
		Intent share = nextStarted(page, CommShareActivity.class);
		assertEquals(1, share.getIntExtra("fromInvite", 0));
		// The share_image path must point to a non-empty file, so the poster is written to storage
		// before CommShareActivity starts. This relies on MeTestBase mounting external storage
		// before each test.
		assertTrue(new File(share.getStringExtra("share_image")).length() > 0);

		click(page.findViewById(R.id.right_img));
		TextView rules = ShadowDialog.getLatestDialog().findViewById(R.id.describeTv);
		assertEquals("分享邀请码给好友，好友填写后双方都有奖励", rules.getText().toString());
	}
}
