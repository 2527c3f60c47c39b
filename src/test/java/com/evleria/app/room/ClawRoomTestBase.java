package com.evleria.app.room;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evleria.app.StandInTestBase;
import com.evleria.app.activity.EnterRoomActivity;
import com.evleria.app.activity.RoomActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.im.PushService;
import com.evleria.app.utils.JumpUtils;
import com.evleria.server.Json;
import com.evleria.server.Model.Machine;
import com.evleria.server.Model.User;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

/** A logged-in user with the push channel running, claw machine 1002 free, and room helpers. */
public abstract class ClawRoomTestBase extends StandInTestBase {
	protected static final int BUS = 1002;
	private static int users;
	protected User user;
	protected Machine machine;
	private final List<ActivityController<RoomActivity>> rooms = new ArrayList<>();
	private ServiceController<PushService> push;

	@Before
	public void loginAndFreeMachine() {
		fetchConfig();
		synchronized (server) {
			machine = server.machines().get(BUS);
			machine.player = 0;
			machine.settled = true;
			machine.status = 0;
			machine.moving = 0;
			machine.busType = 0;
			machine.watchers.clear();
			machine.chat.clear();
		}
		user = loginNewUser();
		push = Robolectric.buildService(PushService.class, shadowOf(DollApplication.getInstance()).getNextStartedService());
		push.create().startCommand(0, 1);
	}

	/** A user made on the stand-in, stored as a login stores it; the login starts the push service. */
	private static User loginNewUser() {
		User u = otherUser();
		storeLogin(u);
		DollApplication app = DollApplication.getInstance();
		app.startService();
		return u;
	}

	/** A signed-in user on the stand-in who plays from another phone. */
	protected static User otherUser() {
		synchronized (server) {
			users++;
			User u = server.addUser("1770700" + String.format("%04d", users), "123456", "玩家" + users);
			u.loginKey = UUID.randomUUID().toString();
			return u;
		}
	}

	/** A request of another phone's app to the stand-in. */
	@SuppressWarnings("unchecked")
	protected static Map<String, Object> call(User u, String path, Object... kv) throws IOException {
		Map<String, Object> params = Json.obj(kv);
		params.put("uid", u.uid);
		params.put("loginKey", u.loginKey);
		params.putIfAbsent("busId", BUS);
		HttpURLConnection conn = (HttpURLConnection) new URL(server.baseUrl() + path).openConnection();
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(Json.write(params).getBytes(StandardCharsets.UTF_8));
		}
		return (Map<String, Object>) Json.parse(new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8));
	}

	/** A notification's room link (JumpUtils type 4) while the main screen exists: EnterRoomActivity. */
	protected static EnterRoomActivity link(int busId) {
		DollApplication app = DollApplication.getInstance();
		app.main_exist = true;
		return start(EnterRoomActivity.class, new JumpUtils().JumpIntent(4, String.valueOf(busId), null, null, "", app));
	}

	/** The room as a link opens it (EnterRoomActivity → RoomInfoUtil 1143), after its enter reply. */
	protected RoomActivity openRoom() {
		endFinishedRooms();
		EnterRoomActivity enter = link(BUS);
		waitFor("room query", () -> shadowOf(DollApplication.getInstance()).peekNextStartedActivity() != null);
		return enterRoom(nextStarted(enter, RoomActivity.class));
	}

	/** The room that a started intent opens, after its enter reply. */
	protected RoomActivity enterRoom(Intent intent) {
		ActivityController<RoomActivity> controller = Robolectric.buildActivity(RoomActivity.class, intent);
		rooms.add(controller);
		RoomActivity room = controller.setup().get();
		waitFor("enter reply", () -> shows(room.findViewById(com.evleria.app.R.id.danmakuview), user.name + "来了"));
		return room;
	}

	@After
	public void destroyRoomsAndPush() {
		destroyRooms(false);
		push.destroy();
	}

	/** Finished rooms end as the system ends them (onDestroy). */
	protected void endFinishedRooms() {
		destroyRooms(true);
	}

	private void destroyRooms(boolean finishedOnly) {
		for (Iterator<ActivityController<RoomActivity>> it = rooms.iterator(); it.hasNext(); ) {
			ActivityController<RoomActivity> room = it.next();
			if (!finishedOnly || room.get().isFinishing()) {
				room.pause().stop().destroy();
				it.remove();
			}
		}
	}

	protected static void begin(RoomActivity room) {
		room.findViewById(com.evleria.app.R.id.begin_btn).performClick();
		waitFor("game started", () -> room.findViewById(com.evleria.app.R.id.operation_rl).getVisibility() == View.VISIBLE);
	}

	protected static void idleFor(int seconds) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
	}

	protected static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** The showing dialog of that class, or null. */
	protected static <T extends Dialog> T showing(Class<T> type) {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (type.isInstance(d) && d.isShowing()) {
				return type.cast(d);
			}
		}
		return null;
	}

	/** Whether a text view under the view shows text containing the part. */
	protected static boolean shows(View v, String part) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(part)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				if (shows(((ViewGroup) v).getChildAt(i), part)) {
					return true;
				}
			}
		}
		return false;
	}
}
