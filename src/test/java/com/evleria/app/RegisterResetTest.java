/*
 * Covers registration and password reset, both of which begin by sending an SMS code. sendCode
 * types the phone, taps send, waits for the countdown label and reads back the code the server
 * last issued for that phone. Registration is checked for the order of its local input checks and
 * for the server refusing a wrong code. Reset hands the phone back to LoginActivity through an
 * activity result, and then the new password logs in.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.unlogin.ForgetPasswordActivity;
import com.evleria.app.activity.unlogin.LoginActivity;
import com.evleria.app.activity.unlogin.RegistActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.widget.dialog.CommDialog;
import com.evleria.server.Model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register with an SMS code (1004 then 1008) and reset a forgotten password (1004 then 1006). */
public class RegisterResetTest extends StandInTestBase {

	private static void type(android.app.Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Types the phone and taps 发送; returns the code the stand-in sent by SMS. */
	private static String sendCode(android.app.Activity screen, String phone) {
		// The phone must be typed before the tap, because the send uses the field's content.
		type(screen, R.id.phone_et, phone);
		Button send = screen.findViewById(R.id.send_btn);
		send.performClick();
		// Waiting for the seconds suffix on the button shows the send was handled before the code
		// is read from the server.
		waitFor("code countdown", () -> send.getText().toString().endsWith("秒"));
		return server.lastCode(phone);
	}

	private LoginActivity loginScreen() {
		fetchConfig();
		return start(LoginActivity.class, new Intent(DollApplication.getInstance(), LoginActivity.class));
	}

	@Test
	public void registerWithTheSmsCodeOpensMain() {
		LoginActivity login = loginScreen();
		login.findViewById(R.id.title_right_tv).performClick();
		RegistActivity regist = start(RegistActivity.class, nextStarted(login, RegistActivity.class));
		String code = sendCode(regist, "13900000501");
		type(regist, R.id.vertify_code_et, code);
		type(regist, R.id.password_et, "pass501");
		regist.findViewById(R.id.protocol_cb).performClick();
		regist.findViewById(R.id.regist_btn).performClick();
		Intent main = nextStarted(regist, MainActivity.class);
		// A new account reaches MainActivity with a registration reward extra of 20.
		assertEquals(20, main.getIntExtra("regReward", 0));
		User u = server.userByPhone("13900000501");
		assertEquals("pass501", u.pwd);
		assertEquals(u.uid, UserinfoShareprefence.getUserInfoLong(regist, "uid", 0));
		// The phone is stored as a long, so it is compared as 13900000501L.
		assertEquals(13900000501L, UserinfoShareprefence.getUserInfoLong(regist, "phone", 0));
	}

	@Test
	public void registerChecksPhoneCodeAndPassword() {
		fetchConfig();
		RegistActivity regist = start(RegistActivity.class, new Intent());
		String code = sendCode(regist, "13900000502");
		type(regist, R.id.vertify_code_et, code);
		type(regist, R.id.password_et, "pass502");
		// A 10-digit phone is refused first, even with a valid code and password typed.
		type(regist, R.id.phone_et, "1390000050");
		regist.findViewById(R.id.regist_btn).performClick();
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.phone_et, "13900000502");
		// Three characters including a letter fail the code format check.
		type(regist, R.id.vertify_code_et, "12a");
		regist.findViewById(R.id.regist_btn).performClick();
		assertEquals("请输入正确格式的验证码", ShadowToast.getTextOfLatestToast());
		// Picks a six-digit code that cannot be the one sent, so it passes the format check and
		// only the server refuses it.
		type(regist, R.id.vertify_code_et, code.equals("111111") ? "222222" : "111111");
		// "p 502" is 5 characters, yet it yields the space message, so spaces are checked before
		// length.
		type(regist, R.id.password_et, "p 502");
		regist.findViewById(R.id.regist_btn).performClick();
		assertEquals("密码不能包含空格", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.password_et, "p502");
		// "p502" has 4 characters, below the 6 to 12 range.
		regist.findViewById(R.id.regist_btn).performClick();
		assertEquals("请输入6-12位密码", ShadowToast.getTextOfLatestToast());
		type(regist, R.id.password_et, "pass502");
		// The agreement box is ticked only now, after every local check has been hit without it.
		regist.findViewById(R.id.protocol_cb).performClick();
		regist.findViewById(R.id.regist_btn).performClick();
		waitFor("wrong code refused", () -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// No account may exist for the phone after the wrong code.
		assertNull(server.userByPhone("13900000502"));
	}

	@Test
	public void resetPasswordThenLogInWithTheNewOne() {
		server.addUser("13900000503", "old503", "阿金");
		LoginActivity login = loginScreen();
		login.findViewById(R.id.forget_password_tv).performClick();
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, nextStarted(login, ForgetPasswordActivity.class));
		type(forget, R.id.vertify_code_et, sendCode(forget, "13900000503"));
		type(forget, R.id.password_et, "new503");
		forget.findViewById(R.id.regist_btn).performClick();
		waitFor("reset", forget::isFinishing);
		// The result the finished reset screen set is handed to the login screen by hand; the
		// phone it carries fills account_et.
		shadowOf(login).receiveResult(new Intent(login, ForgetPasswordActivity.class), shadowOf(forget).getResultCode(), shadowOf(forget).getResultIntent());
		assertEquals("13900000503", ((EditText) login.findViewById(R.id.account_et)).getText().toString());
		type(login, R.id.password_et, "new503");
		// A new login screen state still needs the agreement box ticked before the login can go
		// out.
		login.findViewById(R.id.protocol_cb).performClick();
		login.findViewById(R.id.login_btn).performClick();
		nextStarted(login, MainActivity.class);
	}

	@Test
	public void resetForAnUnknownPhoneOffersToRegister() {
		fetchConfig();
		ForgetPasswordActivity forget = start(ForgetPasswordActivity.class, new Intent());
		type(forget, R.id.phone_et, "13900000504");
		// For an unregistered phone the send produces a CommDialog, whose text is then checked.
		forget.findViewById(R.id.send_btn).performClick();
		waitFor("dialog", () -> ShadowDialog.getLatestDialog() instanceof CommDialog);
		TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_text);
		assertEquals("该账号还未注册", text.getText().toString());
	}
}
