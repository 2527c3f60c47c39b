package com.evleria.app.share;

/**
 * Outcome of a share to a third-party platform.
 */
public interface WeiboListener {
	void onResult();

	void reRequesttoken(int requestCode);

	void error(String msg);
}
