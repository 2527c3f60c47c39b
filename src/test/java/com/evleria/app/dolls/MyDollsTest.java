/*
 * Checks the my-dolls screen, whose pager holds one grid page per group of dolls: page 0 lists
 * every doll, page 1 those in deposit and page 2 the exchanged ones, which shows an empty notice
 * when there are none. One test reaches the screen through the main activity's me tab. The other
 * covers loading ten dolls per page and a pull-to-refresh that reloads from the first page.
 */
package com.evleria.app.dolls;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.GridView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evleria.app.R;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.dollpage.MyDollActivity;
import com.evleria.server.Model.User;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

public class MyDollsTest extends DollsTestBase {

	@Test
	public void dollCaughtInRoomIsListedFromMeTab() {
		User u = login();
		catchDoll(u, 1001);
		MainActivity main = start(MainActivity.class, new Intent());
		main.findViewById(R.id.me_tab_img).performClick();
		// Lets the tab switch settle before tapping the package row, which sits on the me tab.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		main.findViewById(R.id.package_rl).performClick();
		MyDollActivity my = start(MyDollActivity.class, nextStarted(main, MyDollActivity.class));

		waitFor("header", () -> text(my, R.id.getNum).equals("共抓到1个"));
		waitFor("lists", () -> grid(my, 0).getCount() == 1 && grid(my, 1).getCount() == 1);
		assertEquals("皮卡丘", cell(grid(my, 0), 0, R.id.dollName));
		assertEquals("共 1个", text(page(my, 1), R.id.dollNum));
		assertEquals(0, grid(my, 2).getCount());
		assertEquals(View.VISIBLE, page(my, 2).findViewById(R.id.otherEmpty).getVisibility());
		assertEquals("暂无已兑换的宝贝", text(page(my, 2), R.id.otherEmpty));
	}

	@Test
	public void scrollingToTheEndLoadsTheNextPageAndPullingRefreshes() {
		User u = login();
		u.coin = 1000;
		// With twelve catches and ten dolls per load, the first load stops at 10 and a second page
		// brings the last 2.
		for (int i = 0; i < 12; i++) {
			catchDoll(u, 1002);
		}
		MyDollActivity my = openMyDolls(10);
		GridView all = grid(my, 0);
		all.setSelection(9);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The idle scroll state is delivered to the activity directly, with row 9 of 10 selected,
		// so it sees the end of the list and asks for the next page.
		my.onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		waitFor("second page", () -> all.getCount() == 12);
		assertEquals("共 12个", text(page(my, 0), R.id.dollNum));

		catchDoll(u, 1002);
		// The refresh listener is read out of the layout by reflection and called directly, as a
		// pull gesture would call it.
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(my.findViewById(R.id.swipeRefreshLayout), "mListener").onRefresh();
		waitFor("refresh", () -> text(my, R.id.getNum).equals("共抓到13个") && text(page(my, 0), R.id.dollNum).equals("共 13个"));
		// A refresh reloads only the first page, so the grid drops back to 10 rows even though the
		// counts now read 13.
		assertEquals(10, all.getCount());
	}
}
