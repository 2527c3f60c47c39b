/*
 * Tests editing the profile from the me tab's btn_edit. One case changes the nickname, gender and
 * birthday, saves them, and checks the server user, the stored prefs and a freshly opened me tab.
 * The other case clears the nickname and checks that nothing changes on the server or in the
 * prefs.
 */
package com.evleria.app.me;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.evleria.app.R;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.me.userinfo.UserInfoEditActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.widget.dialog.CommListviewDialog;
import com.evleria.app.widget.pickerview.view.WheelView;
import com.evleria.server.Model.User;

import org.junit.Test;


public class ProfileTest extends MeTestBase {

	@Test
	public void nicknameBirthdayAndGenderAreSavedAndShownOnTheMeTab() {
		User me = login();
		UserInfoEditActivity edit = open(meTab(), R.id.btn_edit, UserInfoEditActivity.class);
		View save = edit.findViewById(R.id.title_right_tv);
		// The save button starts out disabled.
		assertEquals(false, save.isEnabled());

		((EditText) edit.findViewById(R.id.nick)).setText("小明");
		click(edit.findViewById(R.id.genderLL));
		ListView genders = dialog(CommListviewDialog.class).findViewById(R.id.listview);
		// Gender list item 1 shows as "女" and is saved as gender 2, so the stored value is the
		// position plus one.
		genders.performItemClick(null, 1, 1);
		click(edit.findViewById(R.id.birthdayLL));
		// The birthday picker is a PopupWindow, so it is found through the application's shadow
		// rather than as a dialog.
		PopupWindow picker = shadowOf(DollApplication.getInstance()).getLatestPopupWindow();
		((WheelView) picker.getContentView().findViewById(R.id.year)).setCurrentItem(1995 - 1900);
		((WheelView) picker.getContentView().findViewById(R.id.month)).setCurrentItem(6);
		((WheelView) picker.getContentView().findViewById(R.id.day)).setCurrentItem(2);
		// Clicking parent_ll confirms the picker and writes the chosen date into birthday_tv.
		click(picker.getContentView().findViewById(R.id.parent_ll));
		assertEquals("1995-07-03", text(edit, R.id.birthday_tv));
		assertEquals("女", text(edit, R.id.gender));

		click(save);
		toast("保存成功");
		assertEquals("小明", me.name);
		assertEquals(2, me.gender);
		assertEquals("1995-07-03", me.birthday);
		// Saving writes the birthday into the user prefs as well as to the server.
		assertEquals("1995-07-03", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "birthday", ""));
		MainActivity main = meTab();
		// A newly started main screen reads the saved nickname into userName.
		assertEquals("小明", text(main, R.id.userName));
	}

	@Test
	public void emptyNicknameIsRefused() {
		User me = login();
		UserInfoEditActivity edit = open(meTab(), R.id.btn_edit, UserInfoEditActivity.class);
		((EditText) edit.findViewById(R.id.nick)).setText("");
		click(edit.findViewById(R.id.title_right_tv));
		// An empty nickname fails the 1-20 character length check.
		toast("昵称长度为1-20个字");
		// Neither the server's name nor the stored name changes from the one login() created.
		assertEquals("测试用户", me.name);
		assertEquals("测试用户", UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "name", ""));
	}
}
