/*
 * Exercises the address screens over the server. These are the picker on the add form, the address
 * choice on the shipping request, the edit list and the form's checks. Addresses are seeded by
 * direct posts from DollsTestBase. Each screen is started with the intent its parent started, and
 * finished children hand their results back through returnResult, innermost first. Assertions read
 * both the screens' texts and the server's user model.
 */
package com.evleria.app.dolls;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.evleria.app.R;
import com.evleria.app.activity.dollpage.AddAddressActivity;
import com.evleria.app.activity.dollpage.ApplyShippedActivity;
import com.evleria.app.activity.dollpage.MyDollActivity;
import com.evleria.app.activity.dollpage.SelectAddressActivity;
import com.evleria.app.activity.dollpage.UpdateAddressActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.widget.pickerview.view.WheelView;
import com.evleria.server.Model.Address;
import com.evleria.server.Model.User;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class AddressTest extends DollsTestBase {

	/** Opens the region picker of the address form once its region data is read, and returns the picker. */
	private static View openPicker(AddAddressActivity add) {
		// The picker view is read from the activity's field, because it exists before it is shown.
		View picker = ReflectionHelpers.getField(add, "selectCityView");
		// Region data is read off the main thread, so the first province row stays null until it
		// lands.
		waitFor("region data", () -> ((WheelView) picker.findViewById(R.id.province)).getTextItem(0) != null);
		add.findViewById(R.id.addressEt).performClick();
		return picker;
	}

	/** Drags a wheel up by the given number of rows, as a finger does. */
	private static void scroll(WheelView wheel, int rows) {
		long t = SystemClock.uptimeMillis();
		// The finger moves up by two text sizes per row; with a TEXT_SIZE of 20, four rows would
		// move it from y 200 to 40.
		float y = 200, to = y - rows * wheel.TEXT_SIZE * 2;
		// A down, a move and an up at the same x are sent with rising event times, as a drag
		// needs.
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, to, 0));
		wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, to, 0));
	}

	private static void fill(AddAddressActivity add, String name, String phone, String detail) {
		((EditText) add.findViewById(R.id.nameEt)).setText(name);
		((EditText) add.findViewById(R.id.phoneEt)).setText(phone);
		((EditText) add.findViewById(R.id.detailEt)).setText(detail);
	}

	@Test
	public void addedAddressIsListedAndSelectable() {
		// The user gets one doll to ship and one default address, which the shipping request shows
		// as province, city, district and detail joined.
		User u = login();
		catchDoll(u, 1001);
		addAddress(u, "家里人", "科技园1号");
		Address home = u.addresses.get(0);
		MyDollActivity my = openMyDolls(1);
		my.findViewById(R.id.apply).performClick();
		ApplyShippedActivity apply = start(ApplyShippedActivity.class, waitStarted(my, ApplyShippedActivity.class));
		waitFor("address", () -> text(apply, R.id.addressTv).equals("广东省深圳市南山区科技园1号"));

		apply.findViewById(R.id.address_ll).performClick();
		Intent toSelect = nextStarted(apply, SelectAddressActivity.class);
		SelectAddressActivity select = start(SelectAddressActivity.class, toSelect);
		select.findViewById(R.id.btn_add_address).performClick();
		Intent toAdd = nextStarted(select, AddAddressActivity.class);
		AddAddressActivity add = start(AddAddressActivity.class, toAdd);
		fill(add, "公司前台", "13955556666", "天河路1号");
		View picker = openPicker(add);
		// Four rows down the province wheel and one down the district wheel give the region
		// asserted below.
		scroll((WheelView) picker.findViewById(R.id.province), 4);
		scroll((WheelView) picker.findViewById(R.id.counties), 1);
		picker.findViewById(R.id.btn_commit).performClick();
		assertEquals("广东省/广州市/越秀区", text(add, R.id.addressEt));
		add.findViewById(R.id.btn_save).performClick();
		toast("添加成功");
		assertEquals("越秀区", u.addresses.get(1).district);
		// Results go back innermost first: the form to the chooser, then the chooser to the
		// shipping request.
		returnResult(select, toAdd, add);
		returnResult(apply, toSelect, select);
		// The address just saved becomes the new default shown on the shipping request.
		waitFor("new default", () -> text(apply, R.id.addressTv).equals("广东省广州市越秀区天河路1号"));

		apply.findViewById(R.id.address_ll).performClick();
		toSelect = nextStarted(apply, SelectAddressActivity.class);
		SelectAddressActivity select2 = start(SelectAddressActivity.class, toSelect);
		ListView others = select2.findViewById(R.id.listview);
		// The chooser lists only the addresses other than the default, so one row here is the
		// earlier home address.
		waitFor("other addresses", () -> others.getCount() == 1);
		assertEquals("家里人  13911112222", text(others.getAdapter().getView(0, null, others), R.id.name_phone_tv));
		// Picking a row makes it the default on the server and finishes the chooser.
		others.performItemClick(others.getAdapter().getView(0, null, others), 0, 0);
		waitFor("picked", select2::isFinishing);
		assertEquals(home.id, u.defaultAddress);
		returnResult(apply, toSelect, select2);
		assertEquals("广东省深圳市南山区科技园1号", text(apply, R.id.addressTv));
		assertEquals("家里人  13911112222", text(apply, R.id.name_phone_tv));
	}

	@Test
	public void emptyFieldsAndABadPhoneAreRefused() {
		User u = login();
		AddAddressActivity add = start(AddAddressActivity.class, new Intent(DollApplication.getInstance(), AddAddressActivity.class));
		// Each step fills one field more, so every save is refused for the next missing or bad
		// field: receiver, phone, a five-digit phone, region.
		String[][] steps = {{"", "", ""}, {"小明", "", ""}, {"小明", "12345", ""}, {"小明", "13955556666", ""}};
		String[] refusals = {"请填写收货人", "请填写联系电话", "请填写正确的联系电话", "请填写地区"};
		for (int i = 0; i < steps.length; i++) {
			fill(add, steps[i][0], steps[i][1], steps[i][2]);
			add.findViewById(R.id.btn_save).performClick();
			assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
		}
		View picker = openPicker(add);
		// Committing without scrolling takes each wheel's first entry.
		picker.findViewById(R.id.btn_commit).performClick();
		assertEquals("北京市/东城区", text(add, R.id.addressEt));
		add.findViewById(R.id.btn_save).performClick();
		assertEquals("请填写详细地址", ShadowToast.getTextOfLatestToast());
		// Nothing reached the server and the form stays open for correction.
		assertTrue(u.addresses.isEmpty());
		assertFalse(add.isFinishing());
	}

	@Test
	public void aPhoneWithDashesIsRefusedWithoutCrashing() {
		User u = login();
		AddAddressActivity add = start(AddAddressActivity.class, new Intent(DollApplication.getInstance(), AddAddressActivity.class));
		fill(add, "小明", "138-0013-8000", "天河路1号");
		openPicker(add).findViewById(R.id.btn_commit).performClick();
		add.findViewById(R.id.btn_save).performClick();
		assertEquals("请填写正确的联系电话", ShadowToast.getTextOfLatestToast());
		// Lets any request already sent land before the server's address list is checked.
		landReplies();
		assertTrue(u.addresses.isEmpty());
		assertFalse(add.isFinishing());
	}

	@Test
	public void editedAddressIsSavedAndListed() {
		User u = login();
		addAddress(u, "家里人", "科技园1号");
		addAddress(u, "公司前台", "深南大道2号");
		Address office = u.addresses.get(1);
		// The default is set on the server's model directly, so the chooser shows the first
		// address in its header and lists only the second.
		u.defaultAddress = u.addresses.get(0).id;
		SelectAddressActivity select = start(SelectAddressActivity.class, new Intent(DollApplication.getInstance(), SelectAddressActivity.class));
		ListView others = select.findViewById(R.id.listview);
		waitFor("addresses", () -> others.getCount() == 1);
		assertEquals("广东省深圳市南山区科技园1号", text(select, R.id.addressTv));

		select.findViewById(R.id.title_right_tv).performClick();
		UpdateAddressActivity update = start(UpdateAddressActivity.class, nextStarted(select, UpdateAddressActivity.class));
		ListView rows = update.findViewById(R.id.listview);
		// The edit list's first row is the office address; its edit button opens the form
		// prefilled from that row.
		rows.getAdapter().getView(0, null, rows).findViewById(R.id.btn_update).performClick();
		Intent toEdit = nextStarted(update, AddAddressActivity.class);
		AddAddressActivity edit = start(AddAddressActivity.class, toEdit);
		assertEquals("广东省/深圳市/南山区", text(edit, R.id.addressEt));
		assertEquals("13911112222", text(edit, R.id.phoneEt));
		((EditText) edit.findViewById(R.id.detailEt)).setText("深南大道8号");
		edit.findViewById(R.id.btn_save).performClick();
		toast("修改成功");
		assertEquals("深南大道8号", office.fullAddress);
		returnResult(update, toEdit, edit);
		// After the result returns, the edit list reloads and its row shows the edited detail.
		waitFor("list reloaded", () -> rows.getCount() == 1
				&& text(rows.getAdapter().getView(0, null, rows), R.id.addressTv).equals("广东省深圳市南山区深南大道8号"));
	}
}
