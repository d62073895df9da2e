/*
 * Callback that receives a list of avatar URL strings.
 */
package com.ixlerix.xinge.im.adapter;

import java.util.List;

public interface AvatarUrlCallback {
	void Completed(List<String> avatarUrlList);
}
