/*
 * Follows an avatar change from the user-info edit screen. A photo picked through ACTION_PICK is
 * passed to the crop-and-compress screen, and that screen's result is handed back to the edit
 * screen, which saves it as the new avatar. The test then checks that the server stored non-empty
 * bytes under a new head value and that local user info holds the same value.
 */
package com.evleria.app.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.evleria.app.R;
import com.evleria.app.activity.me.userinfo.UserInfoEditActivity;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.image.CompressImg;
import com.evleria.app.image.filter.ImageData;
import com.evleria.server.Model.User;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Test;

public class AvatarTest extends MeTestBase {

	@Test
	public void pickedPictureIsCroppedCompressedAndUploadedAsTheAvatar() throws Exception {
		User me = login();
		String oldHead = me.head;
		File photo = new File(DollApplication.getInstance().getFilesDir(), "photo.jpg");
		// A blank 1200 by 900 JPEG in app storage serves as the picked photo.
		ImageIO.write(new BufferedImage(1200, 900, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		UserInfoEditActivity edit = open(meTab(), R.id.btn_edit, UserInfoEditActivity.class);

		click(edit.findViewById(R.id.head_ll));
		Intent pick = shadowOf(edit).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// The pick result is delivered by hand with the file's URI, and the edit screen then
		// starts the compressor.
		shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		Intent crop = nextStarted(edit, CompressImg.class);
		CompressImg compress = start(CompressImg.class, crop);
		click(compress.findViewById(R.id.compress_tv_submit));
		waitFor("compressed", compress::isFinishing);
		// The compressor finishes with FLAG_CROP_RT as its result code, which is passed back to
		// the edit screen below.
		assertEquals(ImageData.FLAG_CROP_RT, shadowOf(compress).getResultCode());

		shadowOf(edit).receiveResult(crop, ImageData.FLAG_CROP_RT, shadowOf(compress).getResultIntent());
		toast("保存成功");
		assertTrue(!me.head.equals(oldHead) && server.heads().get(me.head).length > 0);
		assertEquals(me.head, UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "head", ""));
	}
}
