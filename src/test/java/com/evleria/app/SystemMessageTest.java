/*
 * Checks the system message screen reached from the me tab. One test stores two messages on the
 * server and delivers them as pushes. It then expects both to be listed with their own time
 * formats, the stored unread count to be reset and the plain message's row to open MyRedActivity.
 * The other logs in with no messages and expects no badge and an empty list.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.SystemMessageActivity;
import com.evleria.app.activity.me.MyRedActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.UserConfigShareprefence;
import com.evleria.server.Model.User;

import org.junit.Test;

public class SystemMessageTest extends StandInTestBase {

	/**
	 * Taps the message row of the me tab and starts the screen with the intent that tap produced.
	 */
	private static SystemMessageActivity openMessages() {
		MainActivity main = MeTabTest.openMeTab();
		main.findViewById(R.id.me_ll).findViewById(R.id.msgRl).performClick();
		return start(SystemMessageActivity.class, nextStarted(main, SystemMessageActivity.class));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void storedMessagesAreListedWithDatesAndOpenTheirJump() {
		fetchConfig();
		User me = TestLogin.login(server, "消息用户");
		server.systemMessage(me.uid, "", "您有一个红包待领取", "", 9, "");
		server.systemMessage(me.uid, "春节活动", "活动期间抓中翻倍", server.baseUrl() + "img/act.png", 0, "");
		MeTabTest.receivePushes(2);
		SystemMessageActivity messages = openMessages();
		ListView list = messages.findViewById(R.id.chatting_lv);
		// getCount includes header views, so 3 means the header plus the two stored messages.
		waitFor("messages", () -> list.getCount() == 3);
		// The default of -1 separates a missing key from the reset value 0.
		assertEquals(0, new UserConfigShareprefence(DollApplication.getInstance()).getConfigInt("system_message_count", -1));

		// Positions 1 and 2 skip the header at position 0; the plain message comes first, the card
		// with title and image second.
		View text = list.getAdapter().getView(1, null, list), card = list.getAdapter().getView(2, null, list);
		assertEquals("您有一个红包待领取", text(text, R.id.msg_text_tv));
		assertTrue(text(text, R.id.time_tv).matches("\\d\\d-\\d\\d \\d\\d:\\d\\d"));
		assertEquals("查看详情", text(text, R.id.click_tv));
		assertEquals("春节活动", text(card, R.id.system_title_tv));
		// The actual text is passed as the failure message; the day may have one or two digits, as
		// in 3月5日 12:30.
		assertTrue(text(card, R.id.system_time_tv), text(card, R.id.system_time_tv).matches("\\d\\d月\\d{1,2}日 \\d\\d:\\d\\d"));

		text.findViewById(R.id.ll_comm_message).performClick();
		nextStarted(messages, MyRedActivity.class);
	}

	@Test
	public void noMessagesShowNoBadgeAndAnEmptyList() {
		fetchConfig();
		TestLogin.login(server, "无消息用户");
		MainActivity main = MeTabTest.openMeTab();
		assertEquals(View.GONE, main.findViewById(R.id.me_ll).findViewById(R.id.msgNum).getVisibility());
		main.findViewById(R.id.me_ll).findViewById(R.id.msgRl).performClick();
		SystemMessageActivity messages = start(SystemMessageActivity.class, nextStarted(main, SystemMessageActivity.class));
		ListView list = messages.findViewById(R.id.chatting_lv);
		// Focus on the list is the sign that the page's reply has been handled, since no row
		// arrives to wait for.
		waitFor("page read", list::isFocused);
		assertEquals(0, list.getCount() - list.getHeaderViewsCount());
	}
}
