/*
 * Tests the feedback and about-us screens opened from the me tab. Feedback is submitted only with
 * non-blank text; it shows a success dialog, and dismissing the dialog clears the field. A picture
 * added through the pick, crop and compress chain fills the first grid cell and is uploaded with
 * the feedback. About-us shows texts the app stored from the server and copies the listed id to
 * the clipboard.
 */
package com.evleria.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.GridView;
import android.widget.EditText;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.me.setting.AboutActivity;
import com.evleria.app.activity.me.setting.FeedBackActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.image.CompressImg;
import com.evleria.app.image.filter.ImageData;
import com.evleria.app.widget.dialog.CommDialog;
import com.evleria.server.Model.User;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

import org.junit.Test;

public class FeedbackAboutTest extends MeTestBase {

	@Test
	public void feedbackIsSentOnlyWithText() {
		User me = login();
		FeedBackActivity page = open(meTab(), R.id.imRl, FeedBackActivity.class);
		EditText content = page.findViewById(R.id.nick_et);
		// Submit starts disabled and stays so for whitespace, so only real text enables it.
		assertFalse(page.findViewById(R.id.submit_btn).isEnabled());
		content.setText("   ");
		assertFalse(page.findViewById(R.id.submit_btn).isEnabled());

		// The feedback count before sending is the index where the new entry will land.
		int before = server.feedback().size();
		content.setText("娃娃机卡住了");
		((EditText) page.findViewById(R.id.contect_et)).setText("13912345678");
		click(page.findViewById(R.id.submit_btn));
		CommDialog done = dialog(CommDialog.class);
		assertEquals("提交成功！感谢您的反馈，\n客服会在24小时内处理问题。", ((TextView) done.findViewById(R.id.dialog_text)).getText().toString());
		Map<String, Object> sent = server.feedback().get(before);
		assertEquals(me.uid, sent.get("uid"));
		assertEquals("娃娃机卡住了", sent.get("content"));
		assertEquals("13912345678", sent.get("contact"));
		click(done.findViewById(R.id.btn_dialog2));
		// Dismissing the success dialog clears the typed content.
		assertEquals("", content.getText().toString());
	}

	@Test
	public void aPickedPictureShowsInTheGridAndIsSentWithTheFeedback() throws Exception {
		login();
		File photo = new File(DollApplication.getInstance().getFilesDir(), "photo.jpg");
		ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		FeedBackActivity page = open(meTab(), R.id.imRl, FeedBackActivity.class);
		GridView grid = page.findViewById(R.id.image_gridview);
		// In an empty grid cell 0 is the add-picture cell, and tapping it starts the picker.
		click(grid.getAdapter().getView(0, null, grid).findViewById(R.id.imageview));
		Intent pick = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(page).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = nextStarted(page, CompressImg.class);
		CompressImg compress = start(CompressImg.class, crop);
		click(compress.findViewById(R.id.compress_tv_submit));
		waitFor("compressed", compress::isFinishing);
		shadowOf(page).receiveResult(crop, ImageData.FLAG_CROP_RT, shadowOf(compress).getResultIntent());
		// Adding one picture grows the grid to two cells: the picture's path at 0, with its close
		// icon shown, followed by the add cell.
		waitFor("picture in the grid", () -> grid.getAdapter().getCount() == 2);
		assertTrue(new File((String) grid.getAdapter().getItem(0)).exists());
		assertEquals(View.VISIBLE, grid.getAdapter().getView(0, null, grid).findViewById(R.id.close_img).getVisibility());

		int before = server.feedback().size();
		((EditText) page.findViewById(R.id.nick_et)).setText("抓取失败看图");
		click(page.findViewById(R.id.submit_btn));
		dialog(CommDialog.class);
		@SuppressWarnings("unchecked")
		List<String> pictures = (List<String>) server.feedback().get(before).get("pictures");
		assertEquals(1, pictures.size());
		assertTrue(server.heads().get(pictures.get(0)).length > 0);
	}

	@Test
	public void aboutUsShowsTheServersTextsAndCopiesTheWechatId() {
		login();
		MainActivity main = meTab();
		// The about texts are read from app config saved after the server reply, so the wait holds
		// until the id key is non-empty before the page opens.
		waitFor("about texts", () -> !AppConfigSharedPreferences.getAppInfoString(DollApplication.getInstance(), "about_us_wx_id", "").isEmpty());
		AboutActivity about = open(main, R.id.aboutUs, AboutActivity.class);
		assertEquals("微信号:xsjj", text(about, R.id.myId));
		assertEquals("线上街机，随时随地远程抓娃娃", text(about, R.id.describeUs));
		click(about.findViewById(R.id.btn_copyId));
		toast("已复制");
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		// The copy button puts only the id on the clipboard, without the label prefix shown on the
		// page.
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().equals("xsjj"));
	}
}
