/*
 * Plain holder of three string values with no logic of its own; each getter returns what its
 * setter last stored, or null before any set.
 */
package com.evleria.app.share;

/**
 * Token of a third-party account; expires_in is in seconds.
 */
public class PartnerInfo {
	private String token;
	private String openid;
	private String expires_in;

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getOpenid() {
		return openid;
	}

	public void setOpenid(String openid) {
		this.openid = openid;
	}

	public String getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(String expires_in) {
		this.expires_in = expires_in;
	}
}
