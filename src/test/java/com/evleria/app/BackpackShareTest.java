/*
 * Robolectric tests for sharing from the backpack screen. openBackpack logs in a user who owns one
 * doll, opens the backpack from the me tab and waits for the doll count. shareToWechat taps share
 * and then the WeChat option, repeating until the started share screen carries the expected link.
 * One test expects the share screen to show its not-installed toast and finish. The other installs
 * a WeChat package record, sends a success reply through the SDK to WXEntryActivity, and expects a
 * success toast and the share screen to finish.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.widget.TextView;

import com.evleria.app.activity.CommShareActivity;
import com.evleria.app.activity.MainActivity;
import com.evleria.app.activity.dollpage.MyDollActivity;
import com.evleria.app.wxapi.WXEntryActivity;
import com.evleria.server.Model.Doll;
import com.evleria.server.Model.User;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BackpackShareTest extends StandInTestBase {

	private User me;
	private MyDollActivity my;

	/** A logged-in user with one caught doll, in the backpack opened from the me tab's 背包 row. */
	private void openBackpack() {
		fetchConfig();
		me = TestLogin.login(server, "背包用户");
		Doll doll = new Doll();
		// The doll id is derived from the uid, so uid 7 gives 70. The uid field ties the doll to
		// this user.
		doll.id = me.uid * 10;
		doll.uid = me.uid;
		doll.dollId = 1;
		doll.busId = 1001;
		doll.name = "皮卡丘";
		doll.coin = 200;
		doll.getTime = System.currentTimeMillis();
		me.dolls.add(doll);
		MainActivity main = MeTabTest.openMeTab();
		main.findViewById(R.id.package_rl).performClick();
		my = start(MyDollActivity.class, nextStarted(main, MyDollActivity.class));
		// The count text must match the single doll added above, which shows this user's backpack
		// reached the screen.
		waitFor("doll count", () -> "共抓到1个".equals(((TextView) my.findViewById(R.id.getNum)).getText().toString()));
	}

	/** Share → WeChat in the share sheet, once the share texts have come from the stand-in. */
	private Intent shareToWechat() {
		String link = server.baseUrl() + "html/share.html?code=doll_share&uid=" + me.uid;
		// A one-element array lets the lambda hand back the intent it found, because a captured
		// local must be effectively final.
		Intent[] started = new Intent[1];
		waitFor("share texts", () -> {
			// Each attempt clicks share and the WeChat option again and takes the next started
			// share intent. The attempt succeeds only when that intent's share_link equals the
			// expected link.
			my.findViewById(R.id.share).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.shareWx).performClick();
			started[0] = nextStarted(my, CommShareActivity.class);
			return link.equals(started[0].getStringExtra("share_link"));
		});
		return started[0];
	}

	@Test
	public void shareWithoutWechatEndsWithItsNotice() {
		openBackpack();
		Intent share = shareToWechat();
		assertEquals("线上街机", share.getStringExtra("share_title"));
		CommShareActivity activity = start(CommShareActivity.class, share);
		waitFor("notice", () -> "你还没有安装微信客户端，请安装微信后再分享。".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(activity.isFinishing());
	}

	/** With WeChat present the share stays open until WeChat's reply reaches WXEntryActivity. */
	@Test
	public void wechatReplyEndsTheShare() {
		openBackpack();
		PackageInfo wechat = new PackageInfo();
		wechat.packageName = "com.tencent.mm";
		wechat.applicationInfo = new ApplicationInfo();
		wechat.applicationInfo.packageName = wechat.packageName;
		wechat.signatures = new Signature[]{new Signature("00")};
		// Adding this package record to the shadow package manager lets the app find WeChat
		// installed.
		shadowOf(my.getPackageManager()).installPackage(wechat);
		CommShareActivity activity = start(CommShareActivity.class, shareToWechat());

		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = BaseResp.ErrCode.ERR_OK;
		MMessageActV2.Args reply = new MMessageActV2.Args();
		reply.targetPkgName = my.getPackageName();
		reply.targetClassName = WXEntryActivity.class.getName();
		reply.bundle = new Bundle();
		reply.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
		// The ERR_OK response is written into the same bundle as the token key, so the reply
		// carries both.
		resp.toBundle(reply.bundle);
		// Dropping the intents started earlier means the next started intent checked is the one
		// MMessageActV2.send produces.
		shadowOf(my.getApplication()).clearNextStartedActivities();
		MMessageActV2.send(my, reply);
		start(WXEntryActivity.class, nextStarted(my, WXEntryActivity.class));
		// The test passes only when the success toast has appeared and the share screen is
		// finishing.
		waitFor("reply", () -> "分享成功".equals(ShadowToast.getTextOfLatestToast()) && activity.isFinishing());
	}
}
