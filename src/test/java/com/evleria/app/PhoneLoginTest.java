/*
 * Drives the phone and password login screen against the server's user records. Each test adds a
 * user on the server, then opens LoginActivity after fetching config. It fills the fields through
 * the login helper and checks the next started activity, the stored user info or the latest toast.
 * The captcha test relies on the server counting wrong passwords for one phone, so that the third
 * wrong try makes the screen ask for an image captcha. The push token test passes the privacy page
 * first and waits for a device token before logging in.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.PrivacyWebViewActivity;
import com.evleria.app.activity.unlogin.LoginActivity;
import com.evleria.app.activity.unlogin.LoginGuideActivity;
import com.evleria.app.activity.unlogin.VertifyActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.server.Model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Phone + password login (1003), the image captcha login and the push token upload after login. */
public class PhoneLoginTest extends StandInTestBase {

	/**
	 * Config is fetched before the screen starts, and the intent targets LoginActivity from the
	 * application context, the same order every login test here uses.
	 */
	private LoginActivity loginScreen() {
		fetchConfig();
		return start(LoginActivity.class, new Intent(DollApplication.getInstance(), LoginActivity.class));
	}

	/** Types into the fields, ticks the agreement box as the user must, and taps 登录. */
	private static void login(LoginActivity login, String phone, String pwd) {
		((EditText) login.findViewById(R.id.account_et)).setText(phone);
		((EditText) login.findViewById(R.id.password_et)).setText(pwd);
		// performClick toggles the box, so a second call of this helper on one screen would untick
		// it; each test calls it at most once per screen and reuses the typed fields with bare
		// clicks afterwards.
		login.findViewById(R.id.protocol_cb).performClick();
		login.findViewById(R.id.login_btn).performClick();
	}

	private static void waitToast(String text) {
		// The refusal toast comes from an asynchronous reply, so this polls until the newest toast
		// matches exactly; the text doubles as the wait's label.
		waitFor(text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void loginStoresTheUserAndOpensMain() {
		User u = server.addUser("13900000401", "pass401", "阿花");
		LoginActivity login = loginScreen();
		login(login, "13900000401", "pass401");
		nextStarted(login, MainActivity.class);
		DollApplication app = DollApplication.getInstance();
		// The server-assigned uid, login key and display name must all be in the user info
		// preferences once MainActivity has been started.
		assertEquals(u.uid, UserinfoShareprefence.getUserInfoLong(app, "uid", 0));
		assertEquals(u.loginKey, UserinfoShareprefence.getUserInfoString(app, "loginKey", ""));
		assertEquals("阿花", UserinfoShareprefence.getUserInfoString(app, "name", ""));
	}

	@Test
	public void emptyPhoneUncheckedBoxAndWrongPasswordAreRefused() {
		server.addUser("13900000402", "pass402", "阿草");
		LoginActivity login = loginScreen();
		((EditText) login.findViewById(R.id.password_et)).setText("pass402");
		// With the phone field still empty the login button stays disabled, even though a password
		// is typed.
		assertFalse(login.findViewById(R.id.login_btn).isEnabled());
		((EditText) login.findViewById(R.id.account_et)).setText("13900000402");
		// The box is still unticked, so this click is refused at once with the agreement toast,
		// checked without waiting.
		login.findViewById(R.id.login_btn).performClick();
		assertEquals("登录需要您仔细阅读，并勾选同意我们的用户相关协议", ShadowToast.getTextOfLatestToast());
		// login ticks the box and submits a wrong password; after the refusal no activity may have
		// been started.
		login(login, "13900000402", "wrong1");
		waitToast("账号或密码错误");
		assertNull(shadowOf(login.getApplication()).peekNextStartedActivity());
	}

	@Test
	public void afterThreeWrongPasswordsTheCaptchaLogsIn() {
		server.addUser("13900000403", "pass403", "阿木");
		LoginActivity login = loginScreen();
		// Three wrong tries: the first through login, which also ticks the box, then two bare
		// clicks. ShadowToast.reset between them stops waitToast from matching the previous
		// identical toast.
		login(login, "13900000403", "wrong1");
		waitToast("账号或密码错误");
		ShadowToast.reset();
		login.findViewById(R.id.login_btn).performClick();
		waitToast("账号或密码错误");
		ShadowToast.reset();
		login.findViewById(R.id.login_btn).performClick();
		// The third refusal carries a different message, asking for the image captcha.
		waitToast("密码错误次数过多，请输入图片验证码");
		((EditText) login.findViewById(R.id.password_et)).setText("pass403");
		// Even with the right password the screen now starts VertifyActivity, not MainActivity.
		login.findViewById(R.id.login_btn).performClick();
		VertifyActivity captcha = start(VertifyActivity.class, nextStarted(login, VertifyActivity.class));
		EditText code = captcha.findViewById(R.id.vertify_edittext);
		// A wrong code is refused first; the right one is then read back from the server for this
		// phone.
		code.setText("0000");
		captcha.findViewById(R.id.login_btn).performClick();
		waitToast("验证码错误");
		code.setText(server.captcha("13900000403"));
		captcha.findViewById(R.id.login_btn).performClick();
		nextStarted(captcha, MainActivity.class);
	}

	@Test
	public void theConsentsPushTokenIsUploadedAfterLogin() {
		User u = server.addUser("13900000404", "pass404", "阿水");
		// Starts from the guide so that the privacy page is reached the way the guide opens it.
		LoginGuideActivity guide = start(LoginGuideActivity.class, new Intent());
		PrivacyWebViewActivity privacy = start(PrivacyWebViewActivity.class, nextStarted(guide, PrivacyWebViewActivity.class));
		privacy.findViewById(R.id.agree_btn).performClick();
		DollApplication app = DollApplication.getInstance();
		// Registration has produced a device token only when the stored value is no longer empty,
		// and the wait must pass before login.
		waitFor("push registration", () -> !AppConfigSharedPreferences.getAppInfoString(app, "device_token", "").isEmpty());
		guide.findViewById(R.id.phone_login_tv).performClick();
		LoginActivity login = start(LoginActivity.class, nextStarted(guide, LoginActivity.class));
		login(login, "13900000404", "pass404");
		nextStarted(login, MainActivity.class);
		// After login the locally stored device_token must equal the token the server holds for
		// this user, which shows the upload reached it.
		waitFor("token upload", () -> AppConfigSharedPreferences.getAppInfoString(app, "device_token", "").equals(u.deviceToken));
	}
}
