/*
 * Robolectric tests of the home screen against the test server. The first test adds a caught play
 * and checks the banners, the record line, the column titles and the tabs. It then checks that
 * tapping a machine opens the screen class that fits it, and that the third tab filters the grid
 * down to one machine. The second test drags to refresh and checks that a machine with status 2
 * only shows a toast. The third opens the store column, a machine and the rules page. The helpers
 * find grids, positions and tab texts, and throw AssertionError when a machine is missing.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.RoomActivity;
import com.evleria.app.activity.RoomCoinActivity;
import com.evleria.app.activity.RoomGameActivity;
import com.evleria.app.activity.StoreActivity;
import com.evleria.app.bean.BannerInfo;
import com.evleria.app.bean.DollDeviceInfo;
import com.evleria.app.widget.ScrollImage;
import com.evleria.app.widget.scrolltag.PagerSlidingTabStrip;
import com.evleria.server.Model.Play;
import com.evleria.server.Model.User;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class HomeTest extends StandInTestBase {

	@Test
	public void homeShowsBannersRecordsColumnsAndTabsAndOpensEachRoomKind() {
		// A caught play on machine 1002 by this user supplies the record line checked below.
		User user = newUser();
		Play play = new Play();
		play.uid = user.uid;
		play.busId = 1002;
		play.dollName = "小熊公仔";
		play.caught = true;
		play.time = System.currentTimeMillis();
		server.plays().add(play);
		MainActivity main = start(MainActivity.class, login(user));
		GridView all = grid(main);
		// The first tab shows one cell for each machine on the server.
		assertEquals(server.machines().size(), all.getAdapter().getCount());
		List<String> banners = new ArrayList<>();
		for (BannerInfo banner : ((ScrollImage) main.findViewById(R.id.scrollimage)).getList()) {
			banners.add(banner.getTitle());
		}
		// The expected list has three distinct titles followed by the first two again, so the
		// ScrollImage list holds five entries.
		assertEquals(List.of("新手指南", "每日任务领好礼", "邀请好友得游戏币", "新手指南", "每日任务领好礼"), banners);
		assertEquals(user.name, ((TextView) main.findViewById(R.id.userNameOne)).getText().toString());
		// The record text is built from the play's busId and dollName.
		assertEquals("在1002号机 抓到了 小熊公仔", ((TextView) main.findViewById(R.id.contentOne)).getText().toString());
		assertEquals(List.of("每日任务", "邀请有礼", "我的红包", "我的娃娃"), texts(main.findViewById(R.id.homeTwo)));
		assertEquals(List.of("全部", "娃娃机", "推币机", "街机"), texts((ViewGroup) ((PagerSlidingTabStrip) main.findViewById(R.id.pagerStrip)).getChildAt(0)));

		// Machines 1001, 1003 and 1004 must open RoomActivity, RoomCoinActivity and
		// RoomGameActivity, each carrying the tapped machine as its dollDeviceInfo extra.
		assertEquals(1001, tap(main, all, 1001, RoomActivity.class).getBusId());
		assertEquals(1003, tap(main, all, 1003, RoomCoinActivity.class).getBusId());
		assertEquals(1004, tap(main, all, 1004, RoomGameActivity.class).getBusId());

		((ViewGroup) ((PagerSlidingTabStrip) main.findViewById(R.id.pagerStrip)).getChildAt(0)).getChildAt(2).performClick();
		// After the third tab is clicked, this waits until some page's grid holds exactly one
		// machine, 1003.
		runUntil("coin pusher tab", () -> {
			for (GridView g : grids(main)) {
				if (g.getAdapter().getCount() == 1 && ((DollDeviceInfo) g.getAdapter().getItem(0)).getBusId() == 1003) {
					return true;
				}
			}
			return false;
		});
	}

	@Test
	public void pullToRefreshReloadsTheRoomsAndARoomUnderRepairIsNotEntered() throws Exception {
		MainActivity main = start(MainActivity.class, login(newUser()));
		GridView all = grid(main);
		// Status 2 is set on the server after the grid has loaded, so only a reload can show it.
		server.machines().get(1002).status = 2;
		try {
			SwipeRefreshLayout swipe = main.findViewById(R.id.swipeRefreshLayout);
			// The drag goes down at y 10, moves every 20 pixels from 30 to 810 with each event
			// stamped at t plus y milliseconds, and lifts at 810 at t plus 900. isRefreshing shows
			// the drag was long enough.
			long t = SystemClock.uptimeMillis();
			float x = swipe.getWidth() / 2f;
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
			for (int y = 30; y <= 810; y += 20) {
				swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
			}
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + 900, MotionEvent.ACTION_UP, x, 810, 0));
			assertTrue(swipe.isRefreshing());
			// The spinner's end (a view animation, which Robolectric does not draw) tells the listener.
			Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
			listener.setAccessible(true);
			((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
			// Waits until the reloaded item shows status 2 and the spinner has stopped.
			runUntil("reloaded rooms", () -> item(all, 1002).getStatus() == 2 && !swipe.isRefreshing());
			int position = position(all, 1002);
			// Tapping the machine with status 2 must show the maintenance toast and start no
			// screen.
			all.performItemClick(all, position, position);
			assertEquals("设备维护中，请稍后再试", ShadowToast.getTextOfLatestToast());
			assertEquals(null, shadowOf(main).getNextStartedActivity());
		} finally {
			// Status 0 is restored even when an assertion fails, so the change does not stay on
			// the server object.
			server.machines().get(1002).status = 0;
		}
	}

	@Test
	public void storeColumnListsTheMachinesOpensARoomAndTheRules() {
		MainActivity main = start(MainActivity.class, login(newUser()));
		ViewGroup moreColumns = main.findViewById(R.id.homeOne);
		// The store entry is the fifth child, so the test waits until more than four children
		// exist.
		runUntil("store column", () -> moreColumns.getChildCount() > 4);
		moreColumns.getChildAt(4).performClick();
		StoreActivity store = start(StoreActivity.class, nextStarted(main, StoreActivity.class));
		assertEquals("萌主争霸", ((TextView) store.findViewById(R.id.title_tv)).getText().toString());
		ListView machines = store.findViewById(R.id.listView);
		runUntil("store list", () -> machines.getAdapter().getCount() > 0);
		assertEquals(3, machines.getAdapter().getCount());
		// Position 1 is the second listed machine, which is expected to be 1002.
		machines.performItemClick(machines, 1, 1);
		assertEquals(1002, ((DollDeviceInfo) nextStarted(store, RoomActivity.class).getSerializableExtra("dollDeviceInfo")).getBusId());
		store.findViewById(R.id.right_img).performClick();
		GeneralWebViewActivity rules = start(GeneralWebViewActivity.class, nextStarted(store, GeneralWebViewActivity.class));
		assertEquals("萌主规则", ((TextView) rules.findViewById(R.id.title_tv)).getText().toString());
		// The rules URL must begin with the server's base URL and the rules page path, followed by
		// a uid query.
		assertTrue(shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl().startsWith(server.baseUrl() + "html/busOwnerRules.html?uid="));
	}

	/** The room grid of the first home tab, once it has loaded. */
	private static GridView grid(MainActivity main) {
		// Waits until at least one page grid exists and the first grid has items.
		runUntil("room grid", () -> !grids(main).isEmpty() && grids(main).get(0).getAdapter().getCount() > 0);
		return grids(main).get(0);
	}

	/**
	 * Collects the gridView of each page the content pager has created, in child order.
	 */
	private static List<GridView> grids(MainActivity main) {
		List<GridView> found = new ArrayList<>();
		ViewGroup pager = main.findViewById(R.id.contentViewpager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			found.add((GridView) pager.getChildAt(i).findViewById(R.id.gridView));
		}
		return found;
	}

	private static int position(GridView grid, int busId) {
		for (int i = 0; i < grid.getAdapter().getCount(); i++) {
			if (((DollDeviceInfo) grid.getAdapter().getItem(i)).getBusId() == busId) {
				return i;
			}
		}
		// A missing machine fails the test with its busId instead of returning a bad position.
		throw new AssertionError("no room " + busId);
	}

	private static DollDeviceInfo item(GridView grid, int busId) {
		return (DollDeviceInfo) grid.getAdapter().getItem(position(grid, busId));
	}

	/** Taps the room in the grid; returns the room the screen of that kind was started with. */
	private static DollDeviceInfo tap(MainActivity main, GridView grid, int busId, Class<?> screen) {
		int position = position(grid, busId);
		grid.performItemClick(grid, position, position);
		// getNextStartedActivity removes the intent it returns, so each tap is checked only
		// against the screen that tap started.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return (DollDeviceInfo) next.getSerializableExtra("dollDeviceInfo");
	}

	private static List<String> texts(ViewGroup group) {
		List<String> texts = new ArrayList<>();
		for (int i = 0; i < group.getChildCount(); i++) {
			View child = group.getChildAt(i);
			// A tab is either a TextView itself or a view holding one with id title, and the text
			// is taken from whichever applies.
			TextView text = child instanceof TextView ? (TextView) child : (TextView) child.findViewById(R.id.title);
			texts.add(text.getText().toString());
		}
		return texts;
	}
}
