/*
 * Covers claiming virtual goods won as dolls. The detail's claim button leads to a phone-credit
 * recharge screen, a card screen or a manual-review screen; the card and manual-review tests set
 * the doll's specType to 4 and 5 before opening the detail. Each test catches doll 1006, claims it
 * through the shared helper and confirms the dialog, then checks that the doll's status is 1.
 */
package com.evleria.app.dolls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.dollpage.DollAddRemarkActivity;
import com.evleria.app.activity.dollpage.DollCardActivity;
import com.evleria.app.activity.dollpage.DollDetailActivity;
import com.evleria.app.activity.dollpage.DollRechargeActivity;
import com.evleria.app.activity.dollpage.PeopleCheckActivity;
import com.evleria.server.Model.Doll;
import com.evleria.server.Model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class VirtualGoodsTest extends DollsTestBase {

	/** The claim screen the detail's "领取" button opens after the phone check, with the detail. */
	private static <T extends Activity> T claim(DollDetailActivity detail, Class<T> screen) {
		assertEquals("领取", text(detail, R.id.btn_apply));
		detail.findViewById(R.id.btn_apply).performClick();
		// The claim screen's class is passed in because the doll's spec type decides which screen
		// the button opens.
		T claim = start(screen, waitStarted(detail, screen));
		// Each claim screen shows a tip starting with the goods' name, and the wait uses it to
		// know the screen has loaded.
		waitFor("notice", () -> text(claim, R.id.tip_tv).startsWith("10元话费"));
		return claim;
	}

	/** Confirms the claim dialog, which names the goods. */
	private static void confirmClaim(String name) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("确认申请领取" + name + "?", ((TextView) d.findViewById(R.id.dollName)).getText().toString());
		d.findViewById(R.id.btn_dialog2).performClick();
	}

	@Test
	public void phoneCreditGoesToAValidMobileNumberOnly() {
		User u = login();
		Doll d = catchDoll(u, 1006);
		DollDetailActivity detail = openDetail(d);
		DollRechargeActivity recharge = claim(detail, DollRechargeActivity.class);
		EditText phone = recharge.findViewById(R.id.phone_et);
		// The phone field starts filled with the user's own number.
		assertEquals(u.phone, phone.getText().toString());

		// A seven-digit number shows the error tip and keeps commit disabled; the eleven-digit
		// number on the next line enables it.
		phone.setText("1381234");
		assertEquals(View.VISIBLE, recharge.findViewById(R.id.errorTip).getVisibility());
		assertFalse(recharge.findViewById(R.id.commit).isEnabled());
		phone.setText("13812345678");
		assertTrue(recharge.findViewById(R.id.commit).isEnabled());
		recharge.findViewById(R.id.commit).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The confirm dialog shows the number split 3-4-4 for reading.
		assertEquals("138 1234 5678", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
		confirm("确认把话费充值到手机号");
		toast("领取申请已提交");
		// After the claim the doll's status is 1, its phone holds the number as a long, and the
		// recharge screen sets result code 100 for its caller.
		assertEquals(1, d.status);
		assertEquals(13812345678L, d.phone);
		assertEquals(100, shadowOf(recharge).getResultCode());
	}

	@Test
	public void cardIsClaimedAfterConfirming() {
		User u = login();
		Doll d = catchDoll(u, 1006);
		// Spec type 4 makes the claim button open the card screen.
		d.specType = 4;
		DollCardActivity card = claim(openDetail(d), DollCardActivity.class);
		card.findViewById(R.id.commit).performClick();
		confirmClaim("10元话费");
		toast("领取申请已提交");
		assertEquals(1, d.status);
	}

	@Test
	public void manualReviewClaimCarriesTheRemark() {
		User u = login();
		Doll d = catchDoll(u, 1006);
		// Spec type 5 opens the manual-review screen, which takes its remark from the same remark
		// screen used when shipping.
		d.specType = 5;
		PeopleCheckActivity check = claim(openDetail(d), PeopleCheckActivity.class);
		check.findViewById(R.id.remark_ll).performClick();
		Intent toRemark = nextStarted(check, DollAddRemarkActivity.class);
		DollAddRemarkActivity remark = start(DollAddRemarkActivity.class, toRemark);
		((EditText) remark.findViewById(R.id.remark)).setText("充到尾号5678");
		remark.findViewById(R.id.title_right_tv).performClick();
		// The remark reaches the check screen only once the remark screen's result is handed back;
		// it is then sent with the claim.
		returnResult(check, toRemark, remark);

		check.findViewById(R.id.commit).performClick();
		confirmClaim("10元话费");
		toast("领取申请已提交");
		assertEquals(1, d.status);
		assertEquals("充到尾号5678", d.remark);
	}
}
