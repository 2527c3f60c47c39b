/*
 * Drives the phone verification screens. sendCode types the phone, taps send, waits until the
 * button shows a seconds countdown and reads the code the server sent; next types a code and taps
 * next. Binding from the main screen must store the new phone on the server user and in
 * preferences, the shipping check must refuse a wrong code and go on to ApplyShippedActivity with
 * the right one, and a code sent on an earlier visit must still work.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.dollpage.ApplyShippedActivity;
import com.evleria.app.activity.unlogin.BindPhoneActivity;
import com.evleria.app.activity.unlogin.CheckPhoneActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.server.Model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Binding a phone (1010) when the main screen asks for it, and checking the phone before shipping. */
public class PhoneBindTest extends StandInTestBase {

	/** Types the phone, taps 发送 and waits for the countdown; returns the code the stand-in sent. */
	private static String sendCode(Activity screen, String phone) {
		((EditText) screen.findViewById(R.id.phone_et)).setText(phone);
		Button send = screen.findViewById(R.id.send_btn);
		send.performClick();
		// A label ending in 秒 shows the send request succeeded and the countdown began, so a code
		// is there to read.
		waitFor("code countdown", () -> send.getText().toString().endsWith("秒"));
		return server.lastCode(phone);
	}

	private static void next(Activity screen, String code) {
		((EditText) screen.findViewById(R.id.vertify_code_et)).setText(code);
		screen.findViewById(R.id.next_btn).performClick();
	}

	@Test
	public void mainAsksAnAccountWithoutPhoneToBindOne() {
		fetchConfig();
		User u = storedLogin("13900000601");
		// A blank phone on the server makes the main screen start BindPhoneActivity.
		u.phone = "";
		MainActivity main = start(MainActivity.class, new Intent(DollApplication.getInstance(), MainActivity.class));
		BindPhoneActivity bind = start(BindPhoneActivity.class, nextStarted(main, BindPhoneActivity.class));
		// A number other than the login's is bound, so the checks below prove the new number was
		// stored.
		next(bind, sendCode(bind, "13900000602"));
		waitFor("bound", bind::isFinishing);
		assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
		assertEquals("13900000602", u.phone);
		// Preferences keep the phone as a long.
		assertEquals(13900000602L, UserinfoShareprefence.getUserInfoLong(bind, "phone", 0));
	}

	@Test
	public void checkingThePhoneBeforeShippingGoesOnToShipping() {
		fetchConfig();
		storedLogin("13900000603");
		// isShow true makes the screen show the shipping tip checked on the next line.
		CheckPhoneActivity check = start(CheckPhoneActivity.class, new Intent().putExtra("isShow", true));
		assertEquals("为方便发货后通知您，申请发货前请先手机验证", ((TextView) check.findViewById(R.id.tip_tv)).getText().toString());
		String code = sendCode(check, "13900000603");
		// Types a code that cannot match: if the sent code is 111111 the test types 222222,
		// otherwise 111111.
		next(check, code.equals("111111") ? "222222" : "111111");
		waitFor("wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		next(check, code);
		nextStarted(check, ApplyShippedActivity.class);
		// After starting ApplyShippedActivity the check screen finishes itself.
		assertTrue(check.isFinishing());
	}

	@Test
	public void aCodeFromAnEarlierVisitBindsAndStoresThePhone() {
		fetchConfig();
		storedLogin("13900000604");
		CheckPhoneActivity first = start(CheckPhoneActivity.class, new Intent().putExtra("isShow", true));
		String code = sendCode(first, "13900000604");
		// left_img closes the first screen after the code is sent, so the second screen never
		// sends one of its own.
		first.findViewById(R.id.left_img).performClick();
		assertTrue(first.isFinishing());
		CheckPhoneActivity again = start(CheckPhoneActivity.class, new Intent().putExtra("isShow", true));
		((EditText) again.findViewById(R.id.phone_et)).setText("13900000604");
		// The second visit types the old code without tapping send and must still reach shipping
		// and store the phone.
		next(again, code);
		nextStarted(again, ApplyShippedActivity.class);
		assertEquals(13900000604L, UserinfoShareprefence.getUserInfoLong(again, "phone", 0));
	}
}
