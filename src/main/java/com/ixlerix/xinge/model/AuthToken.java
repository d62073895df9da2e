/*
 * Plain holder for an access token, the user id it belongs to and an expiry value; nothing here
 * checks or compares the expiry.
 */
package com.ixlerix.xinge.model;

/**
 * AuthToken.java Description: authToken
 */
public class AuthToken {
	private String token;
	private int uid;
	private long expires;

	public long getExpires() {
		return expires;
	}

	public String getToken() {
		return token;
	}

	public int getUid() {
		return uid;
	}

	public void setExpires(long expires) {
		this.expires = expires;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}
}
