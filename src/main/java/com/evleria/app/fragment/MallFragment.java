/*
 * Hosts a WebView mall page whose address is the shop_url saved in the user store, with a back
 * button that appears only when the page history allows going back. initWidget turns on JavaScript
 * and DOM storage, sets the layout, then routes every link through shouldOverrideUrlLoading.
 * Payment and weibo schemes go to external apps, links holding "@#" become in-app jumps through
 * JumpUtils, other non-http schemes go to an ACTION_VIEW intent, and http links load in place.
 * Downloads are handed to an outside app. The host can step back through the page history with
 * isCanGoBack and goBack.
 */
package com.evleria.app.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.evleria.app.R;
import com.evleria.app.app.DollApplication;
import com.evleria.app.db.UserinfoShareprefence;
import com.evleria.app.utils.CommTool;
import com.evleria.app.utils.JumpUtils;
import com.evleria.app.utils.StringUtils;

public class MallFragment extends BaseFragment implements View.OnClickListener{
	private WebView webView;
	public ImageButton left_img;
	public TextView title_text_tv;
	int screenHeight;
	int screenWidth;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_mall, null);
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindow().getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// shop_url is written by saveUserInfoLoginRegister; an empty value means initWidget loads
		// no page at all.
		url = UserinfoShareprefence.getUserInfoString(DollApplication.getInstance(), "shop_url", "");
		findWidget();
		initWidget();
		return view;
	}
	View view;
	/**
	 * Closes the loading dialog and tears down the WebView; errors during teardown are ignored.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		closeDialog();
		try {
			if (webView != null) {
				webView.getSettings().setBuiltInZoomControls(true);
				webView.setVisibility(View.GONE);
				webView.removeAllViews();
				webView.destroy();
			}
		} catch (Exception e) {
		}

	}

	/**
	 * goBack and isCanGoBack use webView, so they work only after onCreateView has run findWidget.
	 */
	public void goBack(){
		webView.goBack();
	}
	
	public boolean isCanGoBack(){
		return webView.canGoBack();
	}
	
	private void findWidget() {
		webView = (WebView) view.findViewById(R.id.webview);
		left_img = (ImageButton) view.findViewById(R.id.left_img);
		title_text_tv = (TextView) view.findViewById(R.id.title_tv);
	}

	private String url;

	@SuppressLint("SetJavaScriptEnabled")
	private void initWidget() {
		left_img.setVisibility(View.GONE);
		left_img.setOnClickListener(this);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setSupportZoom(false);
		webSettings.setDisplayZoomControls(false);
		webSettings.setDomStorageEnabled(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setLoadWithOverviewMode(true);
		// LOAD_NO_CACHE fetches every page from the network instead of the cache.
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
		if (Build.VERSION.SDK_INT >= 21) {
			// MIXED_CONTENT_COMPATIBILITY_MODE lets an https page load some http resources; the
			// setting exists only from API 21 on.
			webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				// the default implementation cancels the load on certificate errors
				super.onReceivedSslError(view, handler, error);
			}

			@Override
			public void onPageFinished(android.webkit.WebView view, String url) {
				closeDialog();
				System.out.println("onPageFinished" + (webView.canGoBack() ? View.VISIBLE : View.GONE));
				left_img.setVisibility(!webView.canGoBack() ? View.GONE : View.VISIBLE);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Any URL starting with alipay is handed to the system as ACTION_VIEW, and if
				// nothing can open it a toast asks the user to install the client. Returning true
				// stops the WebView from loading the scheme itself.
				if (url.startsWith("alipays:") || url.startsWith("alipay")) {
					try {
						startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
					} catch (Exception e) {
						DollApplication.getInstance().showToast("未检测到宝客户端，请安装后重试。");
					}
					return true;
				}

				// 微博客户端Scheme协议：sinaweibo: //
				if (url.startsWith("sinaweibo:")) {

					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);

					} catch (ActivityNotFoundException e) {
						DollApplication.getInstance().showToast("请安装新浪微博客户端！");
					}
					return true;

				}

				// in-app jump: the two characters before the last "@#" give the target type, the part after the first "@#" its id
				if (url.split("@#").length > 1) {
					try {
						String[] split = url.split("@#");
						int length = url.lastIndexOf("@#");
						StringBuffer stringBuffer = new StringBuffer();
						int indexLength = length - 1;
						String subSequence = (String) url.subSequence(length - 2, indexLength);
						if (StringUtils.isNumeric(subSequence)) {
							stringBuffer.append(subSequence);
						}
						CharSequence targetId = url.subSequence(indexLength, length);
						stringBuffer.append(targetId);
						String targetUid = split[1];
						if (StringUtils.isNumeric(stringBuffer.toString())) {
							int target = Integer.valueOf(stringBuffer.toString()).intValue();
							toOtherPage(target, targetUid);
						}
					} catch (Exception e) {
					}
					return true;
				}

				// http and https both pass this check and load in place. Any other scheme goes to
				// whatever app handles it, and a missing handler is only logged.
				if (!url.startsWith("http")) {
					try {
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
						startActivity(intent);

					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				// Loading in this same WebView keeps the page history that isCanGoBack and the
				// back button rely on.
				view.loadUrl(url);
				return true;
			}
		});
		webView.setDownloadListener(new MyWebViewDownLoadListener());
		title_text_tv.setText("积分商城");
		boolean networkConnected = CommTool.isNetworkConnected(getActivity());
		// Without a network only a toast is shown, and no load is started.
		if (!networkConnected) {
			DollApplication.getInstance().showToast("当前网络不可用");
			return;
		}
		if (!StringUtils.isBlank(url)) {
			showDialog(getActivity(), "正在加载内容...", 0);
			webView.loadUrl(url);
		}
	}

	/**
	 * Jumps with only the target code and id; the url, title and share code are passed empty.
	 */
	private void toOtherPage(final int target, final String targetUid) {
			JumpUtils jumpUtils = new JumpUtils();
			jumpUtils.jump(target, targetUid, "", "", "", getActivity());
	}

	@Override
	public void onClick(View v) {
		// left_img is the in-page back button, which onPageFinished makes visible only when
		// history exists.
		switch (v.getId()) {
		case R.id.left_img:
			webView.goBack();
			break;
		default:
			break;
		}
	}

	/**
	 * Opens any download link with ACTION_VIEW so that an outside app handles it; failures are
	 * ignored.
	 */
	private class MyWebViewDownLoadListener implements DownloadListener {

		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			try {
				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			} catch (Exception e) {
			}
		}
	}
}
