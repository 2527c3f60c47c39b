package com.evleria.app;

import com.evleria.server.Model.User;
import com.evleria.server.StandInServer;

/** A user created on the server stand-in and stored in the user prefs as a login stores them. */
final class TestLogin {

	private TestLogin() {
	}

	static User login(StandInServer server, String name) {
		User u = server.addUser("", "123456", name);
		u.phone = String.format("166%08d", u.uid);
		u.loginKey = "key" + u.uid;
		StandInTestBase.storeLogin(u);
		return u;
	}
}
