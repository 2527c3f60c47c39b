/*
 * Extends BaseFragmentActivity by applying StatusBarCompat status bar adaptation after its
 * onCreate setup.
 */
package com.evleria.app.activity.base;

import android.os.Bundle;

import com.evleria.app.utils.StatusBarCompat;

public class BaseStatusFragmentActivity extends BaseFragmentActivity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBar();

	}

	private void setStatusBar() {
		StatusBarCompat.compat(this);
	}


}
