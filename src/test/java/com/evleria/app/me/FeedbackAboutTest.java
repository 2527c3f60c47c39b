package com.evleria.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.me.setting.AboutActivity;
import com.evleria.app.activity.me.setting.FeedBackActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.AppConfigSharedPreferences;
import com.evleria.app.widget.dialog.CommDialog;
import com.evleria.server.Model.User;

import java.util.Map;

import org.junit.Test;

public class FeedbackAboutTest extends MeTestBase {

	@Test
	public void feedbackIsSentOnlyWithText() {
		User me = login();
		FeedBackActivity page = open(meTab(), R.id.imRl, FeedBackActivity.class);
		EditText content = page.findViewById(R.id.nick_et);
		assertFalse(page.findViewById(R.id.submit_btn).isEnabled());
		content.setText("   ");
		assertFalse(page.findViewById(R.id.submit_btn).isEnabled());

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
		assertEquals("", content.getText().toString());
	}

	@Test
	public void aboutUsShowsTheServersTextsAndCopiesTheWechatId() {
		login();
		MainActivity main = meTab();
		waitFor("about texts", () -> !AppConfigSharedPreferences.getAppInfoString(DollApplication.getInstance(), "about_us_wx_id", "").isEmpty());
		AboutActivity about = open(main, R.id.aboutUs, AboutActivity.class);
		assertEquals("微信号:xsjj", text(about, R.id.myId));
		assertEquals("线上街机，随时随地远程抓娃娃", text(about, R.id.describeUs));
		click(about.findViewById(R.id.btn_copyId));
		toast("已复制");
		ClipboardManager clipboard = (ClipboardManager) about.getSystemService(Context.CLIPBOARD_SERVICE);
		assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().equals("xsjj"));
	}
}
