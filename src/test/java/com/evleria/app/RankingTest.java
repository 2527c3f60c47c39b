/*
 * Checks the ranking views against play records that are added straight to the server's play list.
 * play builds records for machine 1001 at 20 coins each with a chosen age, so the periods differ
 * only by timestamp. Tests open MainActivity's ranking tab or RankActivity, then poll list rows
 * and the own-rank row until the server's data shows. One test closes every other account to leave
 * two ranked players, and it reopens those accounts in finally.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.RankActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.server.Model.Play;
import com.evleria.server.Model.User;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RankingTest extends StandInTestBase {

	/**
	 * Adds times records, all stamped ago milliseconds before now at 20 coins each; for example 90
	 * plays spend 1800, the spending value RankActivity shows later.
	 */
	private static void play(User u, int times, long ago, boolean caught) {
		for (int i = 0; i < times; i++) {
			Play p = new Play();
			p.uid = u.uid;
			p.busId = 1001;
			p.cost = 20;
			p.caught = caught;
			p.time = System.currentTimeMillis() - ago;
			server.plays().add(p);
		}
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	@Test
	public void rankingTabListsEachPeriodAndClaimsTheReward() {
		fetchConfig();
		User me = TestLogin.login(server, "今日榜首");
		// Empty phone and password: this user exists only to be ranked.
		User other = server.addUser("", "", "本周榜首");
		// 500 plays now against 600 plays three days ago, so me leads the day list; the week
		// assertions expect other first and me second.
		play(me, 500, 0, false);
		play(other, 600, 3 * 86400_000L, false);
		MainActivity main = start(MainActivity.class, new Intent(DollApplication.getInstance(), MainActivity.class));
		main.findViewById(R.id.arena_tab_img).performClick();
		waitFor("ranking tab", () -> main.findViewById(R.id.rank_list) != null);
		RecyclerView list = main.findViewById(R.id.rank_list);
		waitFor("day list", () -> list.getChildCount() > 0 && "今日榜首".equals(text(list.getChildAt(0).findViewById(R.id.rank_header_item1), R.id.rank_header_name)));
		assertEquals("1", text(main.findViewById(R.id.layout_me), R.id.me_rank_num));
		// First place on the day shows a reward of 100 coins, and the assertion of 200 after
		// claiming means the user held 100 beforehand.
		assertEquals("100币", text(main.findViewById(R.id.layout_me), R.id.rang_get_tv));

		main.findViewById(R.id.layout_me).findViewById(R.id.rang_get_tv).performClick();
		waitFor("claim", () -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(200, me.coin);

		main.findViewById(R.id.tv_week).performClick();
		waitFor("week list", () -> "本周榜首".equals(text(list.getChildAt(0).findViewById(R.id.rank_header_item1), R.id.rank_header_name)));
		assertEquals("今日榜首", text(list.getChildAt(0).findViewById(R.id.rank_header_item2), R.id.rank_header_name));
	}

	@Test
	public void rankingTabWithTwoPlayersShowsOnlyTheOwnRow() {
		fetchConfig();
		User me = TestLogin.login(server, "两人榜首");
		User other = server.addUser("", "", "两人次席");
		List<User> others = new ArrayList<>();
		// Under the server lock, every other open account is closed so that only these two players
		// can rank; the list records exactly which ones to reopen.
		synchronized (server) {
			for (User u : server.users().values()) {
				if (u != me && u != other && !u.closed) {
					u.closed = true;
					others.add(u);
				}
			}
		}
		try {
			play(me, 5, 0, false);
			play(other, 3, 0, false);
			MainActivity main = start(MainActivity.class, new Intent(DollApplication.getInstance(), MainActivity.class));
			main.findViewById(R.id.arena_tab_img).performClick();
			waitFor("ranking tab", () -> main.findViewById(R.id.rank_list) != null);
			waitFor("own row", () -> "1".equals(text(main.findViewById(R.id.layout_me), R.id.me_rank_num)));
			RecyclerView list = main.findViewById(R.id.rank_list);
			shadowOf(Looper.getMainLooper()).idle();
			// With just two ranked players the list draws no rows, and only the own row shows rank
			// 1 and the reward.
			assertEquals(0, list.getChildCount());
			assertEquals("100币", text(main.findViewById(R.id.layout_me), R.id.rang_get_tv));
		} finally {
			synchronized (server) {
				others.forEach(u -> u.closed = false);
			}
		}
	}

	@Test
	public void rankActivityShowsTheWeekCatchesAndTheSpendingList() {
		fetchConfig();
		User me = TestLogin.login(server, "抓娃娃高手");
		// 90 caught plays: the week row reads 90 catches, and spending reads 90 × 20 = 1800,
		// printed as a float.
		play(me, 90, 0, true);
		MainActivity main = start(MainActivity.class, new Intent(DollApplication.getInstance(), MainActivity.class));
		main.findViewById(R.id.rankLL).performClick();
		RankActivity rank = start(RankActivity.class, nextStarted(main, RankActivity.class));
		waitFor("own rank", () -> "1".equals(text(rank.findViewById(R.id.myRankLL), R.id.myRankNum)));
		assertEquals("抓中：90次", text(rank.findViewById(R.id.myRankLL), R.id.myNum));
		ListView week = (ListView) rank.findViewById(R.id.viewPager).findViewById(R.id.listview);
		waitFor("week row", () -> week.getChildCount() > 0 && "抓娃娃高手".equals(text(week.getChildAt(0), R.id.userName)));

		// Switching to the month list turns the own row's number into that spending value.
		rank.findViewById(R.id.monthRankLL).performClick();
		waitFor("spending", () -> "豪气值：1800.0".equals(text(rank.findViewById(R.id.myRankLL), R.id.myNum)));
	}
}
