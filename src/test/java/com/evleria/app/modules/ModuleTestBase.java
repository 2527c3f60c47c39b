package com.evleria.app.modules;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.evleria.app.R;
import com.evleria.app.StandInTestBase;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.unlogin.LoginActivity;
import com.evleria.server.Model.User;
import com.module.common.user.UserInfoManager;

import org.junit.After;

/** Module tests: a stand-in user logged in through the login screen, whose reply fills the module's user. */
public abstract class ModuleTestBase extends StandInTestBase {

	protected static User newUser(int certificate) {
		User u = server.addUser("137" + (10000000 + server.users().size()), "123456", "模块测试");
		u.certificate = certificate;
		return u;
	}

	/** Logs in on the login screen and returns the main screen's intent that it builds. */
	protected static Intent logIn(User u) {
		fetchConfig();
		LoginActivity login = start(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.account_et)).setText(u.phone);
		((EditText) login.findViewById(R.id.password_et)).setText(u.pwd);
		((CompoundButton) login.findViewById(R.id.protocol_cb)).setChecked(true);
		login.findViewById(R.id.login_btn).performClick();
		return waitStarted(login, MainActivity.class);
	}

	/** The next activity started with this class, skipping others started on the way. */
	protected static Intent waitStarted(Activity from, Class<? extends Activity> type) {
		Intent[] found = new Intent[1];
		waitFor(type.getSimpleName(), () -> {
			Intent next;
			while (found[0] == null && (next = shadowOf(from.getApplication()).getNextStartedActivity()) != null) {
				if (type.getName().equals(next.getComponent().getClassName())) {
					found[0] = next;
				}
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * The module's user lives in a process-wide singleton, while prefs are reset between tests; and
	 * ButterKnife re-enables clicks in a posted task, lost if the test ends before it runs.
	 */
	@After
	public void resetProcessState() {
		UserInfoManager.getInstance().logout();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
