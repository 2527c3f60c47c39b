package com.evleria.app;

import com.evleria.app.app.DollApplication;
import com.evleria.app.bean.UserInfo;
import com.evleria.app.db.UserinfoShareprefence;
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
		UserInfo info = new UserInfo();
		info.setUid(u.uid);
		info.setLoginKey(u.loginKey);
		info.setName(u.name);
		info.setHead(u.head);
		info.setPhone(Long.parseLong(u.phone));
		info.setCoin(u.coin);
		info.setShopUrl(server.baseUrl() + "html/shop.html");
		UserinfoShareprefence.saveUserInfoLoginRegister(DollApplication.getInstance(), info);
		return u;
	}
}
