/*
 * Checks the real-name gate of the anti-addiction module. A login reply with certificate 1 makes
 * the main screen open the form, and it blocks entering a room with a toast until the form is
 * submitted and the server marks the user certified. The form itself refuses a blank name, an
 * empty ID number and malformed ones locally, without finishing and without certifying.
 */
package com.evleria.app.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridView;

import com.evleria.app.R;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.RoomActivity;
import com.evleria.server.Model.User;
import com.module.antiaddi.RealNameAuthActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RealNameTest extends ModuleTestBase {

	@Test
	public void loginReplyWithCertificateGatesMainAndRoomsUntilTheFormIsSubmitted() {
		User u = newUser(1);
		u.privacy = true;
		MainActivity main = start(MainActivity.class, logIn(u));
		// Consumes the form the main screen opens on its own, so the form found after the room tap
		// can only come from that tap.
		waitStarted(main, RealNameAuthActivity.class);

		tapFirstRoom(main);
		assertEquals("根据国家规定，进入游戏必须实名认证", ShadowToast.getTextOfLatestToast());
		RealNameAuthActivity form = start(RealNameAuthActivity.class, nextStarted(main, RealNameAuthActivity.class));
		submit(form, "张三", "11010519491231002x");
		waitFor("reply", form::isFinishing);
		assertEquals("实名认证成功", ShadowToast.getTextOfLatestToast());
		assertTrue(u.certified);

		tapFirstRoom(main);
		nextStarted(main, RoomActivity.class);
	}

	@Test
	public void formRejectsMissingOrMalformedInputWithoutSubmitting() {
		User u = newUser(1);
		RealNameAuthActivity form = start(RealNameAuthActivity.class, new Intent());
		// A single space counts as a blank name.
		submit(form, " ", "11010519491231002X");
		assertEquals("请输入真实姓名", ShadowToast.getTextOfLatestToast());
		submit(form, "张三", "");
		assertEquals("请输入身份证号", ShadowToast.getTextOfLatestToast());
		submit(form, "张三", "1101051949123");
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		submit(form, "张三", "110105194912310021");
		assertEquals("请输入正确的身份证号", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		assertFalse(u.certified);
	}

	private static void submit(RealNameAuthActivity form, String name, String idNumber) {
		((EditText) form.findViewById(R.id.et_name)).setText(name);
		((EditText) form.findViewById(R.id.et_num)).setText(idNumber);
		form.findViewById(R.id.btn_commit).performClick();
	}

	private static void tapFirstRoom(MainActivity main) {
		// The grid may not exist until the main screen shows its room list, so its presence is
		// checked before its adapter.
		waitFor("rooms", () -> main.findViewById(R.id.gridView) != null
				&& ((GridView) main.findViewById(R.id.gridView)).getAdapter().getCount() > 0);
		GridView grid = main.findViewById(R.id.gridView);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
	}
}
