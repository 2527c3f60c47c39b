package com.evleria.app.app;

/**
 * Receives the RedPackageInfo of a room red packet (or null) on the main thread.
 */
public interface RoomRedPackageInfoListener {
	void showInfo(Object redPackageInfo);
}
