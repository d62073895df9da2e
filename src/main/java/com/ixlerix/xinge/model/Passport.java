package com.ixlerix.xinge.model;

/**
 * The CMS passport of the signed-in user (read from its JSON): whose it is, its token and when it
 * runs out.
 */
public class Passport {

	private int uid;
	private String token;
	private long expires;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public long getExpires() {
		return expires;
	}

	public void setExpires(long expires) {
		this.expires = expires;
	}
}
