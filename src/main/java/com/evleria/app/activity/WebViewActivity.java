package com.evleria.app.activity;

import android.os.Bundle;

/**
 * Customer-service page: the general web page for the "url" extra, titled 在线客服 unless a
 * "name" extra is given.
 */
public class WebViewActivity extends GeneralWebViewActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		if (getIntent().getStringExtra("name") == null) {
			getIntent().putExtra("name", "在线客服");
		}
		super.onCreate(savedInstanceState);
	}
}
