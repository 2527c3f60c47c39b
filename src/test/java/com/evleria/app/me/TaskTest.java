/*
 * Tests the task screen that the main screen's task_ll opens. tasks() waits for the list's four
 * rows, and row() reaches a button inside one of them. The cases cover signing in from the title
 * button and then claiming that task, opening the first progress box once, the go buttons of rows
 * 1 to 3, and the shop link. Effects are checked on the server user's signDay, activeness and coin
 * fields.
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
import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.RoomActivity;
import com.evleria.app.activity.RoomCoinActivity;
import com.evleria.app.activity.me.TaskActivity;
import com.evleria.app.activity.me.recharge.RechargeActivity;
import com.evleria.app.widget.dialog.SignInDialog;
import com.evleria.app.widget.dialog.TaskRewardDialog;
import com.evleria.server.Model.User;

import java.time.LocalDate;

import org.junit.Test;

public class TaskTest extends MeTestBase {

	private static TaskActivity tasks() {
		TaskActivity page = open(start(MainActivity.class, new Intent()), R.id.task_ll, TaskActivity.class);
		ListView list = page.findViewById(R.id.list_view);
		// The rows only exist after the task reply, so the wait ends once four have been laid out.
		waitFor("tasks", () -> list.getChildCount() == 4);
		return page;
	}

	private static View row(TaskActivity page, int position, int viewId) {
		ListView list = page.findViewById(R.id.list_view);
		return list.getChildAt(position).findViewById(viewId);
	}

	@Test
	public void signInFromHereThenClaimTheFinishedTask() {
		User me = login();
		TaskActivity page = tasks();
		// Before signing in, row 0 has no red claim button.
		assertEquals(View.GONE, row(page, 0, R.id.task_operation_btn_red).getVisibility());

		click(page.findViewById(R.id.title_right_tv));
		click(dialog(SignInDialog.class).findViewById(R.id.sign_in_img));
		// LocalDate.toString gives the ISO form, which is what the server stores in signDay for
		// today.
		waitFor("signed in", () -> LocalDate.now().toString().equals(me.signDay));

		// The list shows task state as it was when loaded, so a new screen is opened to see the
		// finished sign-in.
		TaskActivity again = tasks();
		click(row(again, 0, R.id.task_operation_btn_red));
		toast("+20活跃度");
		// The claim adds 20 activeness, matching the toast.
		assertEquals(20, me.activeness);
	}

	@Test
	public void litBoxOpensOnce() {
		User me = login();
		me.activeness = 20;
		// taskDay set to today makes the 20 activeness count for today, which lights the first
		// box.
		me.taskDay = LocalDate.now().toString();
		TaskActivity page = tasks();
		click(page.findViewById(R.id.progress_box_img1));
		TaskRewardDialog reward = dialog(TaskRewardDialog.class);
		assertEquals("获得5游戏币", ((TextView) reward.findViewById(R.id.dialog_text)).getText().toString());
		// The box pays 5 coins on top of a new user's 100, giving 105.
		assertEquals(105, me.coin);
		click(reward.findViewById(R.id.btn_dialog));
		toast("奖励已发放到账户~");

		click(page.findViewById(R.id.progress_box_img1));
		// A second click only shows the task_pop_ll note, and the coin count stays at 105.
		assertEquals(View.VISIBLE, page.findViewById(R.id.task_pop_ll).getVisibility());
		assertEquals(105, me.coin);
	}

	@Test
	public void goOnATaskOpensItsScreenAndTheShopOpens() {
		login();
		TaskActivity page = tasks();
		click(row(page, 1, R.id.task_operation_btn_yellow));
		// Row 1 opens a random room, which can be either room type. peekNextStartedActivity checks
		// the intent without removing it from the queue.
		waitFor("random room", () -> {
			Intent next = shadowOf(page).peekNextStartedActivity();
			return next != null && (next.getComponent().getClassName().equals(RoomActivity.class.getName())
					|| next.getComponent().getClassName().equals(RoomCoinActivity.class.getName()));
		});
		// Removes that room intent, so the next nextStarted sees the activity that row 2 starts.
		shadowOf(page).getNextStartedActivity();
		click(row(page, 2, R.id.task_operation_btn_yellow));
		// Row 2 shares with fromInvite 1, row 3 opens recharge and task_shop_fm opens the exchange
		// shop page with the uid in its url.
		assertEquals(1, nextStarted(page, CommShareActivity.class).getIntExtra("fromInvite", 0));
		click(row(page, 3, R.id.task_operation_btn_yellow));
		nextStarted(page, RechargeActivity.class);
		click(page.findViewById(R.id.task_shop_fm));
		Intent shop = nextStarted(page, GeneralWebViewActivity.class);
		assertEquals("兑换商城", shop.getStringExtra("name"));
		assertTrue(shop.getStringExtra("url").contains("html/shop.html?uid="));
	}
}
