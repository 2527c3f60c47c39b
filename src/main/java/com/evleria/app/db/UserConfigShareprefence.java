/*
 * Reads and writes per-user settings in a private SharedPreferences file named after a user id
 * plus "_config". The constructor takes the id from the saved USER_ID value, so each instance
 * stays on that user's file until setUid switches it; every setter commits synchronously.
 */
package com.evleria.app.db;

import android.content.Context;
import android.content.SharedPreferences;

public class UserConfigShareprefence {

	private Context context;
	private String uid;
	private String shareprefenceName;

	public UserConfigShareprefence(Context context) {
		this.context = context;
		// With no saved user the id is 0 and the file is "0_config"; user 123 gives "123_config".
		this.uid = "" + UserinfoShareprefence.getUserInfoLong(context, UserInfoConfig.USER_ID, 0);
		this.shareprefenceName=this.uid+"_config";
	}
	public String getUid() {
		return uid;
	}

	/**
	 * Updates uid and the file name together, so getters, setters and clearConfig keep using the
	 * same file.
	 */
	public void setUid(String uid) {
		this.uid = uid;
		this.shareprefenceName=uid+"_config";
	}

	public String getConfigString(String key, String valuedefault) {
		return context.getSharedPreferences(shareprefenceName, Context.MODE_PRIVATE).getString(key, valuedefault);
	}

	public boolean getConfigBoolean(String key, boolean valuedefault) {
		return context.getSharedPreferences(shareprefenceName, Context.MODE_PRIVATE).getBoolean(key, valuedefault);
	}

	public int getConfigInt(String key, int valuedefault) {
		return context.getSharedPreferences(shareprefenceName, Context.MODE_PRIVATE).getInt(key, valuedefault);
	}

	public void setConfigString(String key, String value) {
		SharedPreferences.Editor sp = context.getSharedPreferences(shareprefenceName, Context.MODE_PRIVATE).edit();
		sp.putString(key, value);
		sp.commit();
	}

	public void setConfigInt(String key, int value) {
		SharedPreferences.Editor sp =  context.getSharedPreferences(shareprefenceName, Context.MODE_PRIVATE).edit();
		sp.putInt(key, value);
		sp.commit();
	}

	public void setConfigBoolean(String key, boolean value) {
		SharedPreferences.Editor sp =context.getSharedPreferences(shareprefenceName, Context.MODE_PRIVATE).edit();
		sp.putBoolean(key, value);
		sp.commit();
	}
	public void clearConfig(){
		SharedPreferences.Editor edit= this.context.getSharedPreferences(this.uid+"_config",Context.MODE_PRIVATE).edit();
		// Removes every key in this user's file only; other users' files and the "_app" and "_cnf"
		// files are untouched.
		edit.clear();
		edit.commit();
	}

}
