/*
 * Covers sharing and browsing catch records. It shares a catch from my dolls through the share
 * sheet, shares a poster image from a doll's detail, and follows a machine's list of catchers to
 * another user's dolls. The screens hand off through intents that each test reads with nextStarted
 * and then starts itself, checking the extras each hop carries.
 */
package com.evleria.app.dolls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.GridView;
import android.widget.ListView;

import com.evleria.app.R;
import com.evleria.app.activity.CommShareActivity;
import com.evleria.app.activity.dollpage.DollDetailActivity;
import com.evleria.app.activity.dollpage.MyDollActivity;
import com.evleria.app.activity.me.DollRecordActivity;
import com.evleria.app.activity.me.HisDollActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.utils.PictureUtils;
import com.evleria.server.Model.Doll;
import com.evleria.server.Model.User;

import java.io.File;
import java.util.UUID;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

public class RecordsTest extends DollsTestBase {

	@Test
	public void catchIsSharedWithTheLoadedShareTexts() {
		User u = login();
		catchDoll(u, 1001);
		MyDollActivity my = openMyDolls(1);
		Intent[] shared = new Intent[1];
		// The tap and share are repeated inside the wait until the shared content ends with the
		// invite-code text and the user's uid, which appear once the share texts have loaded.
		waitFor("share texts", () -> {
			my.findViewById(R.id.share).performClick();
			Dialog sheet = ShadowDialog.getLatestDialog();
			assertEquals("炫耀战绩", text(sheet.getWindow().getDecorView(), R.id.title_tv));
			sheet.findViewById(R.id.shareWx).performClick();
			shared[0] = nextStarted(my, CommShareActivity.class);
			return shared[0].getStringExtra("share_content").endsWith("邀请码" + u.uid);
		});
		// The sheet's button passes share type 1 and a link containing the doll_share code.
		assertEquals(1, shared[0].getIntExtra("share_type", 0));
		assertTrue(shared[0].getStringExtra("share_link").contains("code=doll_share"));
	}

	@Test
	public void catchPosterIsSharedFromTheDetail() {
		User u = login();
		Doll d = catchDoll(u, 1001);
		// External storage is marked as mounted so the poster can be written out as a file before
		// the share screen opens.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		DollDetailActivity detail = openDetail(d);
		detail.findViewById(R.id.shareWx).performClick();
		Intent shared = nextStarted(detail, CommShareActivity.class);
		assertTrue(shared.getBooleanExtra("imageOnly", false));
		// The share is image-only, and its image extra points to a file that exists at this point.
		assertTrue(new File(shared.getStringExtra("share_image")).isFile());
		// A detail page that opens clears the temp folder: a poster gone by then is told and the share closes.
		PictureUtils.deleteTempFiles();
		CommShareActivity share = start(CommShareActivity.class, shared);
		waitFor("notice", () -> "图片路径不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(share.isFinishing());
	}

	@Test
	public void machineCatchersLeadToTheirDolls() {
		login();
		// A random name suffix and login key keep the other user apart from the logged-in one.
		User other = server.addUser("", "", "小红" + UUID.randomUUID().toString().substring(0, 4));
		other.loginKey = UUID.randomUUID().toString();
		catchDoll(other, 1002);
		// The records screen takes the machine's id in the busId extra; 1002 is the machine the
		// other user just caught on.
		DollRecordActivity records = start(DollRecordActivity.class,
				new Intent(DollApplication.getInstance(), DollRecordActivity.class).putExtra("busId", 1002));
		ListView list = records.findViewById(R.id.listview);
		waitFor("catchers", () -> list.getCount() > 0);
		assertEquals(other.name, text(list.getAdapter().getView(0, null, list), R.id.userName));

		// Tapping a catcher opens that user's dolls, keyed by their uid in the userId extra.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		Intent toHis = nextStarted(records, HisDollActivity.class);
		assertEquals(other.uid, toHis.getLongExtra("userId", 0));
		HisDollActivity his = start(HisDollActivity.class, toHis);
		GridView dolls = his.findViewById(R.id.gridView);
		waitFor("dolls", () -> dolls.getCount() == 1);
		assertEquals("TA的娃娃", text(his, R.id.title_tv));
		assertEquals("ID: " + other.uid, text(his, R.id.tv_userId));
		assertEquals("共抓中:1次", text(his, R.id.getNum));
		assertEquals("小熊公仔", text(dolls.getAdapter().getView(0, null, dolls), R.id.dollName));
	}
}
