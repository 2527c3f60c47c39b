/*
 * Tests of the daily activity screen opened from the home tab. openFromHome waits for three rows,
 * and row finds a view inside one row by its index. A claim on the first row is checked through
 * its toast and the coins of the User object that login returned. A claim sent to a closed port
 * must show the failure toast and change neither the list nor the coins.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.act.DailyActActivity;
import com.evleria.app.activity.me.TaskActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppCnfConfig;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.evleria.server.Model.User;

import java.io.IOException;
import java.net.ServerSocket;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DailyActTest extends StandInTestBase {

	private static DailyActActivity openFromHome() {
		MainActivity main = start(MainActivity.class, new Intent(DollApplication.getInstance(), MainActivity.class));
		main.findViewById(R.id.home_tab_act).performClick();
		DailyActActivity act = start(DailyActActivity.class, nextStarted(main, DailyActActivity.class));
		RecyclerView list = act.findViewById(R.id.daily_reward_list);
		waitFor("activities", () -> list.getChildCount() == 3);
		return act;
	}

	private static TextView row(DailyActActivity act, int index, int id) {
		// The index counts laid-out child views of the RecyclerView, not adapter positions.
		return ((RecyclerView) act.findViewById(R.id.daily_reward_list)).getChildAt(index).findViewById(id);
	}

	@Test
	public void listsActivitiesClaimsOneAndTakesPartInAnother() {
		fetchConfig();
		User me = TestLogin.login(server, "活动达人");
		DailyActActivity act = openFromHome();
		assertEquals("每日登录礼包", row(act, 0, R.id.item_daily_act_title).getText().toString());
		assertEquals("每天登录可领取10游戏币", row(act, 0, R.id.item_daily_act_desc).getText().toString());

		row(act, 0, R.id.item_daily_act_btn).performClick();
		waitFor("claim", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		// Coins go from 100 to 110, the 10 named in the first row's description. The failure test
		// shows 100 as the starting value.
		assertEquals(110, me.coin);

		row(act, 1, R.id.item_daily_act_btn).performClick();
		// The second row's button opens the task screen instead of claiming.
		nextStarted(act, TaskActivity.class);
	}

	@Test
	public void failedClaimKeepsTheList() throws IOException {
		fetchConfig();
		User me = TestLogin.login(server, "断网用户");
		DailyActActivity act = openFromHome();
		int closedPort;
		// Binding port 0 picks a free port, and try-with-resources closes the socket again,
		// leaving a local port with nothing listening.
		try (ServerSocket socket = new ServerSocket(0)) {
			closedPort = socket.getLocalPort();
		}
		// HTTP_API is changed only after the list has loaded, so only the claim request goes to
		// the dead port.
		AppCnfConfigSharedPreferences.setAppCnfString(DollApplication.getInstance(), AppCnfConfig.HTTP_API, "http://127.0.0.1:" + closedPort + "/");

		row(act, 0, R.id.item_daily_act_btn).performClick();
		waitFor("failure", () -> "请求失败".equals(ShadowToast.getTextOfLatestToast()));
		// A failed claim must keep the three loaded rows and leave the coins at 100.
		assertEquals(3, ((RecyclerView) act.findViewById(R.id.daily_reward_list)).getChildCount());
		assertEquals(100, me.coin);
	}
}
