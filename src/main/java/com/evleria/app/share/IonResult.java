package com.evleria.app.share;

/**
 * Result of a third-party authorisation handed back to the screen; flag tells what data holds.
 */
public interface IonResult {
	void callbackActivity(Object data1, Object data2, int flag);
}
