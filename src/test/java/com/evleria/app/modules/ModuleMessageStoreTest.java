/*
 * Tests the module's MessageDao against the database of the uid set on UserInfoManager. The uid
 * must be set before SqliteDbHelper hands out its database. The test inserts 21 system messages,
 * each with its own id, system id, title, image, share code and send time. It then reads two
 * pages, checks the lookups by id and by system id, deletes one message, and clears the rest.
 */
package com.evleria.app.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.module.common.db.MessageDao;
import com.module.common.db.SqliteDbHelper;
import com.module.common.umeng.NotificationIQ;
import com.module.common.user.UserInfoManager;

import java.util.List;

import org.junit.Test;

/** The module's message store, which nothing in the app uses: the user's database named by uid. */
public class ModuleMessageStoreTest extends ModuleTestBase {

	@Test
	public void systemMessagesArePagedNewestFirstAndDeleted() {
		UserInfoManager.getInstance().setUid(newUser(0).uid);
		MessageDao dao = new MessageDao(SqliteDbHelper.getInstance().getDb());
		for (int i = 1; i <= 21; i++) {
			NotificationIQ m = new NotificationIQ();
			m.setId("m" + i);
			// All 21 messages share type 50, and the system-message page and delete calls below
			// find all of them.
			m.setMsgType(50);
			m.setSystemId("s" + i);
			m.setSystemTitle("标题" + i);
			m.setSystemImg("img" + i);
			m.setShareCode("code" + i);
			// The seconds run from 11 to 31, so m1 has the earliest send time and m21 the latest.
			m.setSendTime("2024-05-01 10:00:" + (10 + i));
			// insertMessage returns the new row id, which is positive on success.
			assertTrue(dao.insertMessage(m) > 0);
		}
		// The argument is an offset. A page from 0 holds 20 of the 21 messages, and the page from
		// 20 holds the rest.
		List<NotificationIQ> newest = dao.getSystemMessagePageByUid(0);
		assertEquals(20, newest.size());
		NotificationIQ first = newest.get(0);
		// The page from 0 begins with m2, whose send time ends in 12. m1, the oldest message, is
		// left for the page from 20.
		assertEquals("m2", first.getId());
		assertEquals("标题2", first.getSystemTitle());
		assertEquals("img2", first.getSystemImg());
		assertEquals("code2", first.getShareCode());
		assertEquals("2024-05-01 10:00:12", first.getSendTime());
		assertEquals("m1", dao.getSystemMessagePageByUid(20).get(0).getId());
		assertTrue(dao.isExistMessage("m21"));
		assertTrue(dao.isExistBySysId("s21"));

		dao.deleteOneMessage("m21", null);
		assertFalse(dao.isExistMessage("m21"));
		// 21 inserted minus the one deleted leaves 20, which is the count DeleteSystemMessage
		// returns.
		assertEquals(20, dao.DeleteSystemMessage());
		assertTrue(dao.getSystemMessagePageByUid(0).isEmpty());
	}
}
