/*
 * Tests the module's ProtocolDialog, shown over LoginGuideActivity. Both cases first remove the
 * guide's privacy page start and then show the dialog with an exit callback. Agreeing must close
 * the dialog without running the callback and must store consent, so that a new guide starts
 * nothing. Declining once shows PrivacyControlDialog; after 1200 ms the button reads "退出", and a
 * second click runs the callback with no consent stored.
 */
package com.evleria.app.modules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.activity.PrivacyWebViewActivity;
import com.evleria.app.activity.unlogin.LoginGuideActivity;
import com.evleria.app.db.AppCnfConfigSharedPreferences;
import com.module.common.dialog.PrivacyControlDialog;
import com.module.common.dialog.ProtocolDialog;
import com.module.common.utils.SpUtils;
import com.module.common.web.WebViewActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The module's consent dialog, which nothing in the app opens, shown where the app asks for consent. */
public class ModuleConsentTest extends ModuleTestBase {

	@Test
	public void agreeingStoresTheConsentTheAppReadsAndTheTermsLinkOpensTheModulePage() {
		LoginGuideActivity guide = start(LoginGuideActivity.class, new Intent());
		// The guide first starts PrivacyWebViewActivity, which is removed from the queue here.
		nextStarted(guide, PrivacyWebViewActivity.class);
		// The module's page links come from its app_cnf config. The wait ends once that config
		// points at the server's html/ base.
		waitFor("module config", () -> SpUtils.getString("app_cnf", "").contains(server.baseUrl() + "html/"));
		ProtocolDialog.show(guide, v -> {
			// Throwing here makes the test fail if agreeing ever runs the exit callback.
			throw new AssertionError("exit on agree");
		});
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView content = dialog.findViewById(R.id.content);
		((Spanned) content.getText()).getSpans(35, 36, ClickableSpan.class)[0].onClick(content);
		WebViewActivity page = start(WebViewActivity.class, nextStarted(guide, WebViewActivity.class));
		assertEquals("用户协议", ((TextView) page.findViewById(R.id.title_tv)).getText().toString());
		// The page loads the protocol page under the config's base with an empty query string.
		assertEquals(server.baseUrl() + "html/h5/app/protocol/protocol.html?",
				shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

		dialog.findViewById(R.id.agree).performClick();
		assertFalse(dialog.isShowing());
		start(LoginGuideActivity.class, new Intent());
		// After agreeing, a new guide starts no activity at all, so the stored consent stops the
		// privacy page from opening again.
		assertNull(shadowOf(guide.getApplication()).getNextStartedActivity());
	}

	@Test
	public void decliningShowsThePrivacyNoteOnceThenExitsWithoutConsent() {
		LoginGuideActivity guide = start(LoginGuideActivity.class, new Intent());
		nextStarted(guide, PrivacyWebViewActivity.class);
		boolean[] exited = {false};
		ProtocolDialog.show(guide, v -> exited[0] = true);
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView disagree = dialog.findViewById(R.id.disagree);
		disagree.performClick();
		Dialog note = ShadowDialog.getLatestDialog();
		// The first decline shows the privacy note instead of exiting.
		assertTrue(note instanceof PrivacyControlDialog);
		note.findViewById(R.id.textView2).performClick();
		Intent web = nextStarted(guide, WebViewActivity.class);
		assertEquals("用户协议和隐私政策", web.getStringExtra("title"));
		// With nobody logged in, the link carries privacy=1, uid=0 and an empty loginKey.
		assertTrue(web.getStringExtra("url").endsWith("h5/app/protocol/protocol.html?privacy=1&uid=0&loginKey="));
		assertFalse(note.isShowing());
		assertFalse(exited[0]);

		// The disagree label only changes to "退出" after the main looper has run for 1200 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
		assertEquals("退出", disagree.getText().toString());
		disagree.performClick();
		assertTrue(exited[0]);
		assertFalse(dialog.isShowing());
		// user_privacy stays at 0, so no consent is stored.
		assertEquals(0, AppCnfConfigSharedPreferences.getAppCnfInt(guide, "user_privacy", 0));
	}
}
