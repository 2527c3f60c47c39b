/*
 * Drives WeChat login from the login guide on a device that lacks the WeChat app. It expects the
 * not-installed toast, with the app's wechat_login flag left false. It also checks that the
 * manifest routes the refresh broadcast to the SDK's AppRegister receiver.
 */
package com.evleria.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.evleria.app.activity.unlogin.LoginGuideActivity;
import com.evleria.app.app.DollApplication;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** WeChat login through the real OpenSDK, on a device without the WeChat app. */
public class WechatLoginTest extends StandInTestBase {

	@Test
	public void withoutWechatTheLoginEndsWithTheCodesHint() {
		fetchConfig();
		LoginGuideActivity guide = start(LoginGuideActivity.class, new Intent());
		guide.findViewById(R.id.wechat_login_tv).performClick();
		assertEquals("您没有安装微信客户端,请安装后登录", ShadowToast.getTextOfLatestToast());
		assertFalse(DollApplication.getInstance().wechat_login);
	}

	@Test
	public void appRegisterAnswersWechatsRefreshBroadcast() {
		DollApplication app = DollApplication.getInstance();
		Intent refresh = new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP").setPackage(app.getPackageName());
		// The query is limited to the app's own package, so only the app's manifest entries match;
		// get(0) throws if none does.
		List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(refresh, 0);
		assertEquals("com.tencent.sample.AppRegister", receivers.get(0).activityInfo.name);
	}
}
