package com.evleria.app.app;

/**
 * type 1: signed in, 2: red-packet amount changed, 3: open sign-in.
 */
public interface SignInUpdateListener {
	void updateInfo(int type, double amount);
}
