/*
 * Checks the search screen as reached from the home page's search button. One test taps a loaded
 * hot word and expects exactly one result, which opens a room with a known id. The other types
 * keywords that do and do not match and checks how the result list, empty view and recommendation
 * area switch. Both tests share openSearch, which only returns once the hot words have loaded and
 * the recommendation grid is filled.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.RoomActivity;
import com.evleria.app.activity.SearchActivity;
import com.evleria.app.bean.DollDeviceInfo;

import org.junit.Test;

public class SearchTest extends StandInTestBase {

	@Test
	public void hotWordFindsTheRoomAndOpensIt() {
		SearchActivity search = openSearch();
		ViewGroup hotWords = search.findViewById(R.id.warpll);
		TextView bear = null;
		// Finds the hot word by its text. If several match, the last one found is kept.
		for (int i = 0; i < hotWords.getChildCount(); i++) {
			if ("小熊公仔".equals(((TextView) hotWords.getChildAt(i)).getText().toString())) {
				bear = (TextView) hotWords.getChildAt(i);
			}
		}
		bear.performClick();
		ListView results = search.findViewById(R.id.searchListView);
		runUntil("results", () -> results.getAdapter().getCount() > 0);
		assertEquals(1, results.getAdapter().getCount());
		// When results show, the recommendation area is hidden.
		assertEquals(View.GONE, search.findViewById(R.id.recommendLL).getVisibility());
		// Passes the list itself as the clicked view. Only the position is needed to pick the row.
		results.performItemClick(results, 0, 0);
		DollDeviceInfo room = (DollDeviceInfo) nextStarted(search, RoomActivity.class).getSerializableExtra("dollDeviceInfo");
		// The hot word maps to the machine with id 1002.
		assertEquals(1002, room.getBusId());
	}

	@Test
	public void noResultShowsTheEmptyViewAndAnEmptyKeywordBringsBackTheRecommendations() {
		SearchActivity search = openSearch();
		EditText field = search.findViewById(R.id.searchEt);
		field.setText("不存在的娃娃");
		runUntil("empty view", () -> search.findViewById(R.id.noContent).getVisibility() == View.VISIBLE);
		// A search with no match shows the empty view while the recommendations stay visible.
		assertEquals(View.VISIBLE, search.findViewById(R.id.recommendLL).getVisibility());
		field.setText("皮卡丘");
		ListView results = search.findViewById(R.id.searchListView);
		runUntil("results", () -> results.getAdapter().getCount() == 1);
		field.setText("");
		// Asserted without waiting: clearing the text empties the list at once.
		assertEquals(0, results.getAdapter().getCount());
		assertEquals(View.VISIBLE, search.findViewById(R.id.recommendLL).getVisibility());
		assertEquals(View.GONE, search.findViewById(R.id.noContent).getVisibility());
	}

	/** The search screen as the home page's search button opens it, with its hot words loaded. */
	private static SearchActivity openSearch() {
		// Each call logs in a fresh user, so no earlier search state carries over.
		MainActivity main = start(MainActivity.class, login(newUser()));
		runUntil("home", () -> main.findViewById(R.id.btn_search) != null);
		main.findViewById(R.id.btn_search).performClick();
		// Starts the search screen from the intent the home page fired, not from a hand-built one.
		SearchActivity search = start(SearchActivity.class, nextStarted(main, SearchActivity.class));
		ViewGroup hotWords = search.findViewById(R.id.warpll);
		runUntil("hot words", () -> hotWords.getChildCount() > 0);
		assertTrue(((GridView) search.findViewById(R.id.recommendGrid)).getAdapter().getCount() > 0);
		return search;
	}
}
