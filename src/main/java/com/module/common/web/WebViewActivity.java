/*
 * Shows a URL in a WebView under a title bar. start puts title and url into the intent, and
 * onCreate reads them, turns on JavaScript and DOM storage, and drives the progress bar from the
 * load progress. Back first steps through the WebView's history and leaves the screen only when
 * there is none left. The WebView is destroyed with the screen.
 */
package com.module.common.web;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.module.common.R;
import com.module.common.base.BaseActivity;
import com.module.common.databinding.ActivityGeneralWebviewBinding;

/**
 * 通用网页
 */
public class WebViewActivity extends BaseActivity {

    private ActivityGeneralWebviewBinding binding;

    public static void start(Context context, String title, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("url", url);
        // A context that is not an activity, such as the application, needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_general_webview);
        binding.titleTv.setText(getIntent().getStringExtra("title"));
        binding.webBack.setVisibility(View.VISIBLE);
        binding.webBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        WebSettings settings = binding.webview.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // A plain WebViewClient keeps link clicks loading inside this WebView instead of passing
        // them to another app.
        binding.webview.setWebViewClient(new WebViewClient());
        binding.webview.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                binding.progress.setProgress(newProgress);
                // The bar hides at 100 and shows again when a new load reports less than 100.
                binding.progress.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
            }
        });
        String url = getIntent().getStringExtra("url");
        // With no url extra the page stays blank, but the screen still opens.
        if (url != null) {
            binding.webview.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        if (binding.webview.canGoBack()) {
            binding.webview.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before super so its resources are released while the screen
        // goes away.
        binding.webview.destroy();
        super.onDestroy();
    }
}
