/*
 * Checks how JumpUtils and a posted notification route the user to screens. A room notification is
 * posted through NotifierLocal, its tap intent is read back from the notification manager's shadow
 * and replayed into MainActivity, which must then start the room screen. A table of jump types is
 * then fed through JumpUtils.jump and each started activity's class compared. Robolectric's
 * getNextStartedActivity removes the intent it returns, so every jump's start is checked before
 * the next jump is made.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import com.evleria.app.activity.GeneralWebViewActivity;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.StoreActivity;
import com.evleria.app.activity.WebViewActivity;
import com.evleria.app.activity.dollpage.DollDetailActivity;
import com.evleria.app.activity.dollpage.MyDollActivity;
import com.evleria.app.activity.me.HisDollActivity;
import com.evleria.app.activity.me.InviteCodeActivity;
import com.evleria.app.activity.me.InviteRewardActivtiy;
import com.evleria.app.activity.me.MyRedActivity;
import com.evleria.app.activity.me.TaskActivity;
import com.evleria.app.activity.me.recharge.RechargeActivity;
import com.evleria.app.activity.me.withdraw.WithdrawCashMainActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.DollDeviceInfo;
import com.evleria.app.bean.NotificationIQ;
import com.evleria.app.fragment.RankingFragment;
import com.evleria.app.im.NotifierLocal;
import com.evleria.app.utils.JumpUtils;

import org.junit.Test;

public class JumpTest extends StandInTestBase {

	@Test
	public void notificationOfARoomOpensThatRoomFromTheMainScreen() {
		// The intent login returns is kept so the notification tap can be compared with it: both
		// must name the same component.
		Intent toMain = login(newUser());
		NotificationIQ message = new NotificationIQ();
		message.setMsgType(50);
		message.setSystemTarget(4);
		message.setSystemId("1003");
		// NotifierLocal is given the application context, and the notification is then read from
		// the application's NotificationManager shadow under id 50.
		new NotifierLocal(DollApplication.getInstance()).notify(message);
		NotificationManager manager = (NotificationManager) DollApplication.getInstance().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(manager).getNotification(50);
		// getSavedIntent recovers the intent wrapped in the notification's PendingIntent, so the
		// tap can be replayed without a real click.
		Intent tap = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(toMain.getComponent(), tap.getComponent());
		MainActivity main = start(MainActivity.class, tap);
		// MainActivity opens the room later, not inside start, so the test polls until a start is
		// queued; peek leaves it in place for the next line to take.
		runUntil("room", () -> shadowOf(main).peekNextStartedActivity() != null);
		Intent room = shadowOf(main).getNextStartedActivity();
		// The room class is compared by its name string. Its DollDeviceInfo extra must carry bus
		// id 1003, matching the systemId "1003" set above.
		assertEquals("com.evleria.app.activity.RoomCoinActivity", room.getComponent().getClassName());
		assertEquals(1003, ((DollDeviceInfo) room.getSerializableExtra("dollDeviceInfo")).getBusId());
	}

	@Test
	public void eachJumpTypeOpensItsScreenAndAnUnknownTypeNothing() {
		MainActivity main = start(MainActivity.class, login(newUser()));
		// Each row is jump type, id, url, fourth argument to jump and expected activity. The
		// fourth value ("web_im_in_app" or empty) is what splits the two type 1 rows between
		// WebViewActivity and GeneralWebViewActivity; types 18 and 19 both lead to MyDollActivity.
		Object[][] jumps = {
				{1, "", server.baseUrl() + "html/guide.html", "", GeneralWebViewActivity.class},
				{1, "", server.baseUrl() + "html/im.html", "web_im_in_app", WebViewActivity.class},
				{2, "100000", "", "", HisDollActivity.class}, {3, "5", "", "", DollDetailActivity.class},
				{5, "0", "", "", InviteRewardActivtiy.class}, {6, "2", "", "", RechargeActivity.class},
				{7, "0", "", "", InviteCodeActivity.class}, {9, "0", "", "", MyRedActivity.class},
				{10, "0", "", "", WithdrawCashMainActivity.class}, {12, "0", "", "", TaskActivity.class},
				{15, "0", "", "", StoreActivity.class}, {18, "0", "", "", MyDollActivity.class},
				{19, "0", "", "", MyDollActivity.class}};
		for (Object[] jump : jumps) {
			new JumpUtils().jump((int) jump[0], (String) jump[1], (String) jump[2], "标题", (String) jump[3], main);
			Intent next = shadowOf(main).getNextStartedActivity();
			// The type goes into the failure message so a mismatch names its row.
			assertEquals("type " + jump[0], ((Class<?>) jump[4]).getName(), next.getComponent().getClassName());
		}
		// With "web_out_app" the same type 1 hands the url to an ACTION_VIEW intent instead of an
		// in-app screen.
		new JumpUtils().jump(1, "", server.baseUrl() + "html/guide.html", "", "web_out_app", main);
		assertEquals(Intent.ACTION_VIEW, shadowOf(main).getNextStartedActivity().getAction());
		// Type 99 is not in the table and must start nothing, so the queue drained above stays
		// empty.
		new JumpUtils().jump(99, "1", "", "", "", main);
		assertNull(shadowOf(main).getNextStartedActivity());
		// Type 17 starts no screen; MainActivity switches to its ranking tab in place. The poll
		// looks for a RankingFragment that is not hidden, then the arena tab icon must be
		// selected.
		new JumpUtils().jump(17, "0", "", "", "", main);
		runUntil("ranking tab", () -> {
			for (Fragment f : main.getSupportFragmentManager().getFragments()) {
				if (f instanceof RankingFragment) {
					return !f.isHidden();
				}
			}
			return false;
		});
		assertTrue(main.findViewById(R.id.arena_tab_img).isSelected());
	}
}
