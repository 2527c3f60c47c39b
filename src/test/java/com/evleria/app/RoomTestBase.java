package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.app.activity.EnterRoomActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.app.im.PushService;
import com.evleria.server.Model.Machine;
import com.evleria.server.Model.User;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** Rooms: a logged-in user of the stand-in, rooms opened as the app opens them, and their dialogs. */
public abstract class RoomTestBase extends StandInTestBase {
	private static int users;
	private static ServiceController<PushService> push;
	private final List<ActivityController<? extends Activity>> rooms = new ArrayList<>();

	/** Rooms and the push channel poll from their own threads: closing them keeps tests apart. */
	@After
	public void closeRooms() {
		for (ActivityController<? extends Activity> room : rooms) {
			room.pause().stop().destroy();
		}
		if (push != null) {
			push.destroy();
			push = null;
		}
	}

	protected <T extends Activity> T startRoom(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent);
		rooms.add(controller);
		return controller.setup().get();
	}

	/**
	 * Creates a user on the stand-in and stores it as the login screens do (saveUserInfoLoginRegister, then the
	 * push channel).
	 */
	protected static User loginNewUser(int coin) {
		fetchConfig();
		waitFor("config stored", () -> !AppCnfConfigSharedPreferences.getAppCnf(DollApplication.getInstance()).getHttpApi().isEmpty());
		User u = server.addUser("1370000" + (1000 + users++), "123456", "玩家" + users);
		synchronized (server) {
			u.coin = coin;
			u.loginKey = UUID.randomUUID().toString().replace("-", "");
		}
		storeLogin(u);
		DollApplication app = DollApplication.getInstance();
		app.startService();
		push = Robolectric.buildService(PushService.class, shadowOf(app).getNextStartedService()).create();
		return u;
	}

	/** A machine of the stand-in, back to free with nobody holding, queueing or watching it. */
	protected static Machine freeMachine(int busId) {
		synchronized (server) {
			Machine m = server.machines().get(busId);
			m.player = 0;
			m.settled = true;
			m.sessionEnd = 0;
			m.seatUid = 0;
			m.seatEnd = 0;
			m.status = 0;
			m.box = 0;
			m.pendingOut = 0;
			m.rate = 0;
			m.seats = m.type == 2 ? 1 : 0;
			m.freePlay = false;
			m.queue.clear();
			m.watchers.clear();
			m.chat.clear();
			m.actions.clear();
			return m;
		}
	}

	/**
	 * After an apply: waits for its reply with the clock held, so no status poll goes out meanwhile; lands the
	 * polls asked before it (one may have shown the machine free after the reply), then waits until a later poll
	 * shows the play again.
	 */
	protected static void applied(String what, BooleanSupplier replied, BooleanSupplier playing) {
		waitFor(what + " reply", replied);
		landReplies();
		runUntil(what, playing);
	}

	/** Makes a user the machine's player for a minute, as a started game of that user would. */
	protected static void occupy(Machine m, User u) {
		synchronized (server) {
			m.player = u.uid;
			m.optId = 900000 + (int) (u.uid % 1000);
			m.settled = false;
			m.sessionEnd = System.currentTimeMillis() + 60000;
		}
	}

	/** Lets the machine's running session time out: the next request about it settles it. */
	protected static void timeOut(Machine m) {
		synchronized (server) {
			m.sessionEnd = System.currentTimeMillis() - 1;
		}
	}

	/** The intent the app builds for a room id (notification / jump target 4: EnterRoomActivity, RoomInfoUtil). */
	protected static Intent roomIntent(int busId, Class<? extends Activity> room) {
		EnterRoomActivity enter = start(EnterRoomActivity.class, new Intent().putExtra("id", String.valueOf(busId)));
		waitFor("room intent", () -> shadowOf(enter.getApplication()).peekNextStartedActivity() != null);
		return nextStarted(enter, room);
	}

	protected static boolean shown(Activity a, int id) {
		View v = a.findViewById(id);
		return v != null && v.getVisibility() == View.VISIBLE;
	}

	/** Every text under a view, shown or not. */
	protected static String texts(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('\n');
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			b.append(texts(((ViewGroup) v).getChildAt(i)));
		}
		return b.toString();
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	protected static void touch(View v, int action) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static void clickRow(int position) {
		ListView list = (ListView) dialog().findViewById(R.id.listview);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	protected static int coins(User u) {
		synchronized (server) {
			return u.coin;
		}
	}

	protected static Dialog dialog() {
		return ShadowDialog.getLatestDialog();
	}

	/** A machine under repair: the room shows the server's refusal, enters nobody and closes on its button. */
	protected void refusedEntryClosesTheRoom(int busId, Class<? extends Activity> type) {
		loginNewUser(100);
		Machine m = freeMachine(busId);
		Intent intent = roomIntent(busId, type);
		synchronized (server) {
			m.status = 2;
		}
		Activity refused = startRoom(type, intent);
		runUntil("refusal", () -> dialogText().length() > 0);
		assertEquals("机器维护中，请选择其他机器", dialogText());
		assertTrue(m.watchers.isEmpty());
		clickDialog(R.id.btn_dialog2);
		assertTrue(refused.isFinishing());
		freeMachine(busId);
	}

	protected static String dialogText() {
		Dialog d = dialog();
		return d == null || !d.isShowing() ? "" : ((TextView) d.findViewById(R.id.content_text)).getText().toString();
	}

	protected static void clickDialog(int id) {
		dialog().findViewById(id).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
