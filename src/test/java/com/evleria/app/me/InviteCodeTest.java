/*
 * Tests the invite-code screen's two codes: a friend's code, which is another user's uid, and an
 * official code. Each code is refused when blank and adds coins only once. After the friend code
 * is used, the reopened page shows that code and keeps its commit button hidden.
 */
package com.evleria.app.me;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.EditText;

import com.evleria.app.R;
import com.evleria.app.activity.me.InviteCodeActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.server.Model.User;

import org.junit.Test;

public class InviteCodeTest extends MeTestBase {

	@Test
	public void friendCodeAddsTheGrantedCoinsOnce() {
		User inviter = login();
		// The second login becomes the current user; the first only supplies an inviter uid.
		User me = login();
		InviteCodeActivity page = open(meTab(), R.id.inviteRl, InviteCodeActivity.class);
		View commit = page.findViewById(R.id.friendCommit);
		EditText code = page.findViewById(R.id.friendInviteCode);
		waitFor("page state", () -> page.findViewById(R.id.inputFriendCoedLL).getVisibility() == View.VISIBLE);
		// The me tab's user-info reply (coin 100) lands first, so it can't overwrite the coins the code adds.
		landReplies();

		click(commit);
		toast("朋友邀请码不能为空");
		code.setText(String.valueOf(inviter.uid));
		click(commit);
		toast("填写成功，获得10游戏币");
		assertEquals(inviter.uid, me.invitedBy);
		// The starting 100 coins plus the 10 granted give 110, both on the server and in local
		// user info.
		assertEquals(110, me.coin);
		assertEquals(110, UserinfoShareprefence.getUserInfoInt(DollApplication.getInstance(), "coin", 0));
		assertEquals(View.GONE, commit.getVisibility());

		InviteCodeActivity again = open(meTab(), R.id.inviteRl, InviteCodeActivity.class);
		EditText shown = again.findViewById(R.id.friendInviteCode);
		// Reopening the page reloads its state, which now shows the used code in the field.
		waitFor("used code shown", () -> shown.getText().toString().equals(String.valueOf(inviter.uid)));
		assertEquals(View.GONE, again.findViewById(R.id.friendCommit).getVisibility());
	}

	@Test
	public void officialCodeIsRefusedWhenBlankOrUsed() {
		User me = login();
		InviteCodeActivity page = open(meTab(), R.id.inviteRl, InviteCodeActivity.class);
		EditText code = page.findViewById(R.id.gfInviteCode);
		View commit = page.findViewById(R.id.gfCommit);

		click(commit);
		toast("官方邀请码不能为空");
		code.setText("888888");
		click(commit);
		toast("兑换成功，获得20游戏币");
		click(commit);
		toast("您已使用过官方邀请码");
		// Only the first redemption adds coins: 100 plus 20 gives 120, and the repeated code is
		// refused without changing the balance.
		assertEquals(120, me.coin);
	}
}
