package com.evleria.app.dolls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.StandInTestBase;
import com.evleria.app.activity.dollpage.DollDetailActivity;
import com.evleria.app.activity.dollpage.MyDollActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.server.Json;
import com.evleria.server.Model.Doll;
import com.evleria.server.Model.Machine;
import com.evleria.server.Model.User;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** Shared setup of the doll pages' tests: a signed-in user on the stand-in, dolls won by playing there. */
public abstract class DollsTestBase extends StandInTestBase {
	private static long nextPhone = 13900000000L + (System.nanoTime() % 1000000) * 100;

	/** A new user on the stand-in, stored in the user prefs as the login screens store one. */
	protected static User login() {
		return login(String.valueOf(nextPhone++));
	}

	protected static User login(String phone) {
		fetchConfig();
		User u = server.addUser(phone, "123456", "抓娃娃的人");
		u.loginKey = UUID.randomUUID().toString().replace("-", "");
		storeLogin(u);
		return u;
	}

	/** Plays one claw game on the stand-in as the user's client does, with a claw that always catches. */
	protected static Doll catchDoll(User u, int busId) {
		play(u, busId, true);
		return u.dolls.get(0);
	}

	/** One claw game whose claw catches or misses as asked; the machine keeps its own rate afterwards. */
	public static void play(User u, int busId, boolean caught) {
		Machine m = server.machines().get(busId);
		double rate = m.rate;
		m.rate = caught ? 1 : 0;
		try {
			post(u, "api/room/apply", Json.obj("busId", busId));
			post(u, "api/room/operation", Json.obj("busId", busId, "opt", 5));
		} finally {
			m.rate = rate;
		}
	}

	/** A request of the user's client straight to the stand-in, for state a test starts from. */
	protected static void post(User u, String path, Map<String, Object> body) {
		try {
			body.put("uid", u.uid);
			body.put("loginKey", u.loginKey);
			HttpURLConnection c = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(Json.write(body).getBytes(StandardCharsets.UTF_8));
			}
			String reply = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
			if (!reply.contains("\"state\":true")) {
				throw new AssertionError(path + ": " + reply);
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}

	protected static void addAddress(User u, String receiver, String fullAddress) {
		post(u, "api/address/add", Json.obj("receiver", receiver, "phone", 13911112222L, "province", "广东省",
				"city", "深圳市", "district", "南山区", "fullAddress", fullAddress, "isDefault", 1));
	}

	/** My dolls, started with the intent of the "me" tab, once the list of all dolls holds the given number. */
	protected static MyDollActivity openMyDolls(int shown) {
		MyDollActivity my = start(MyDollActivity.class, new Intent(DollApplication.getInstance(), MyDollActivity.class));
		waitFor("my dolls", () -> grid(my, 0).getCount() == shown);
		return my;
	}

	/** The detail of a doll, started with the intent a cell of my dolls builds. */
	protected static DollDetailActivity openDetail(Doll d) {
		DollDetailActivity detail = start(DollDetailActivity.class,
				new Intent(DollApplication.getInstance(), DollDetailActivity.class).putExtra("id", d.id));
		waitFor("detail", () -> text(detail, R.id.dollName).equals("娃娃名称：" + d.name));
		return detail;
	}

	/** Waits for a toast with this text. */
	protected static void toast(String text) {
		waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	protected static GridView grid(MyDollActivity my, int page) {
		return (GridView) page(my, page).findViewById(R.id.gridView);
	}

	/** The text of a cell as the grid's adapter renders it. */
	protected static String cell(GridView grid, int position, int id) {
		return text(grid.getAdapter().getView(position, null, grid), id);
	}

	/** One page of my dolls: 0 all, 1 deposited, 2 exchanged, 3 orders. */
	protected static View page(MyDollActivity my, int index) {
		return ReflectionHelpers.<List<View>>getField(my, "mViewList").get(index);
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Waits for the screen to start the next one (after a server reply) and checks its class. */
	protected static Intent waitStarted(Activity from, Class<? extends Activity> expected) {
		Intent[] next = new Intent[1];
		waitFor(expected.getSimpleName(), () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(expected.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/** Hands the result a finished screen set back to the screen that started it. */
	protected static void returnResult(Activity parent, Intent started, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}

	protected static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(R.id.dialog_text)).getText().toString();
	}

	/** Checks the text of the open two-button dialog and taps its confirming button. */
	protected static void confirm(String content) {
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(content, ((TextView) d.findViewById(R.id.dialog_text)).getText().toString());
		d.findViewById(R.id.btn_dialog2).performClick();
	}
}
