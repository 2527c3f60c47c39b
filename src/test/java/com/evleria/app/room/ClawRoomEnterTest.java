/*
 * Checks entering machines by link. A claw machine's link opens RoomActivity carrying that
 * machine's busId, and machine 1003 opens the coin room. A machine whose status is set to 2 only
 * shows a repair toast. In each case the link screen finishes once it has decided.
 */
package com.evleria.app.room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evleria.app.activity.EnterRoomActivity;
import com.evleria.app.activity.RoomActivity;
import com.evleria.app.activity.RoomCoinActivity;
import com.evleria.app.bean.DollDeviceInfo;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ClawRoomEnterTest extends ClawRoomTestBase {

	@Test
	public void linkOpensTheRoomOfTheMachinesKind() {
		EnterRoomActivity claw = link(BUS);
		waitFor("claw room", () -> claw.isFinishing());
		Intent room = nextStarted(claw, RoomActivity.class);
		assertEquals(BUS, ((DollDeviceInfo) room.getSerializableExtra("dollDeviceInfo")).getBusId());
		EnterRoomActivity coin = link(1003);
		waitFor("coin room", () -> coin.isFinishing());
		nextStarted(coin, RoomCoinActivity.class);
	}

	@Test
	public void machineUnderRepairShowsRepairToast() {
		machine.status = 2;
		EnterRoomActivity claw = link(BUS);
		waitFor("repair toast", () -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("设备维护中，请稍后再试", ShadowToast.getTextOfLatestToast());
		// No room is started for a machine under repair.
		assertNull(shadowOf(claw.getApplication()).getNextStartedActivity());
		assertTrue(claw.isFinishing());
	}
}
