/*
 * Drives the game-record screens end to end. Plays are recorded for a logged-in user, the record
 * list is opened from the my-dolls title button, and tapping the top row opens the appeal screen.
 * Each appeal test then steps through the reason picker, either choosing a listed reason or
 * opening the free-text reason screen. Each child screen's result is handed back to its parent
 * with returnResult so the appeal screen can redraw as pending. The helpers run in order:
 * openAppeal taps row 0 of a list that openRecords has already waited on.
 */
package com.evleria.app.dolls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evleria.app.R;
import com.evleria.app.activity.dollpage.AppealActivity;
import com.evleria.app.activity.dollpage.AppealReasonActivity;
import com.evleria.app.activity.dollpage.GameRecordActivity;
import com.evleria.app.activity.dollpage.MyDollActivity;
import com.evleria.app.activity.dollpage.OtherAppealReasonActivity;
import com.evleria.server.Model.User;

import org.junit.Test;

public class GameRecordTest extends DollsTestBase {

	/** Game records, opened from my dolls, with the user's plays listed. */
	private static GameRecordActivity openRecords(int plays) {
		MyDollActivity my = openMyDolls(1);
		my.findViewById(R.id.title_right_tv).performClick();
		GameRecordActivity records = start(GameRecordActivity.class, nextStarted(my, GameRecordActivity.class));
		ListView list = records.findViewById(R.id.listview);
		// Waits until the list holds exactly plays rows, so a test that made two plays goes on
		// only after both have arrived.
		waitFor("records", () -> list.getCount() == plays);
		return records;
	}

	/** The appeal of the newest record, opened by tapping it, with no appeal made yet. */
	private static AppealActivity openAppeal(GameRecordActivity records) {
		ListView list = records.findViewById(R.id.listview);
		// Row 0 is the newest play. After a win and then a loss it is the loss, which is why the
		// appeal screen shows the failed result.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		AppealActivity appeal = start(AppealActivity.class, nextStarted(records, AppealActivity.class));
		waitFor("appeal status", () -> appeal.findViewById(R.id.appeal_LL).getVisibility() == View.VISIBLE);
		return appeal;
	}

	@Test
	public void recordsListEachPlayWithItsResult() {
		User u = login();
		play(u, 1001, true);
		play(u, 1001, false);
		GameRecordActivity records = openRecords(2);
		ListView list = records.findViewById(R.id.listview);
		// The list is newest first: the later, failed play is row 0 and the earlier, successful
		// one is row 1, so the doll name is read from row 1.
		assertEquals("抓取失败", text(list.getAdapter().getView(0, null, list), R.id.result));
		assertEquals("抓取成功", text(list.getAdapter().getView(1, null, list), R.id.result));
		assertEquals("皮卡丘", text(list.getAdapter().getView(1, null, list), R.id.dollName));
	}

	@Test
	public void appealWithAChosenReasonIsShownAsPending() {
		User u = login();
		play(u, 1001, true);
		play(u, 1001, false);
		AppealActivity appeal = openAppeal(openRecords(2));
		assertEquals("抓取失败", text(appeal, R.id.result));

		appeal.findViewById(R.id.btn_appeal).performClick();
		Intent toReason = nextStarted(appeal, AppealReasonActivity.class);
		AppealReasonActivity reason = start(AppealReasonActivity.class, toReason);
		// Commit stays disabled until one of the reason rows has been picked.
		assertFalse(reason.findViewById(R.id.btn_commit).isEnabled());
		reason.findViewById(R.id.selected_LL2).performClick();
		assertEquals(View.VISIBLE, reason.findViewById(R.id.selected_img2).getVisibility());
		reason.findViewById(R.id.btn_commit).performClick();
		toast("申诉已提交");
		// The appeal is stored under the opt id of the last play the server recorded, which is the
		// failed row that was tapped. Picking the second row stores that row's reason text.
		assertEquals("机器没有反应", u.appeals.get(server.plays().get(server.plays().size() - 1).optId).get("reason"));

		// The appeal screen swaps its appeal-button block for the result block only after the
		// reason screen's result is handed back.
		returnResult(appeal, toReason, reason);
		waitFor("appeal shown", () -> appeal.findViewById(R.id.appeal_result_LL).getVisibility() == View.VISIBLE);
		assertEquals("申诉理由：机器没有反应", text(appeal, R.id.appeal_reason_tv));
		assertEquals(View.GONE, appeal.findViewById(R.id.appeal_LL).getVisibility());
	}

	@Test
	public void appealWithATypedReasonNeedsText() {
		User u = login();
		play(u, 1001, true);
		AppealActivity appeal = openAppeal(openRecords(1));
		appeal.findViewById(R.id.btn_appeal).performClick();
		Intent toReason = nextStarted(appeal, AppealReasonActivity.class);
		AppealReasonActivity reason = start(AppealReasonActivity.class, toReason);
		reason.findViewById(R.id.selected_LL6).performClick();
		Intent toOther = nextStarted(reason, OtherAppealReasonActivity.class);
		OtherAppealReasonActivity other = start(OtherAppealReasonActivity.class, toOther);
		EditText edit = other.findViewById(R.id.appealEdit);
		assertFalse(other.findViewById(R.id.btn_commit).isEnabled());
		// Whitespace-only input still leaves commit disabled, so a blank typed reason is refused
		// before any request is sent.
		edit.setText("   ");
		assertFalse(other.findViewById(R.id.btn_commit).isEnabled());
		edit.setText("娃娃卡在出口");
		assertTrue(other.findViewById(R.id.btn_commit).isEnabled());
		other.findViewById(R.id.btn_commit).performClick();
		toast("申诉已提交");

		// Results go back innermost first: from the typed-reason screen to the reason list, then
		// from the reason list to the appeal screen.
		returnResult(reason, toOther, other);
		returnResult(appeal, toReason, reason);
		waitFor("appeal shown", () -> text(appeal, R.id.appeal_reason_tv).equals("申诉理由：娃娃卡在出口"));
	}
}
