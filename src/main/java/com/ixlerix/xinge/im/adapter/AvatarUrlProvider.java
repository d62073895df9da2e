/*
 * Requests a room's avatar URLs, delivered through AvatarUrlCallback.
 */
package com.ixlerix.xinge.im.adapter;

public interface AvatarUrlProvider {
	void getAvatarUrl(String roomJid, AvatarUrlCallback callback);
}
