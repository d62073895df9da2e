/*
 * Read access to a member's identifiers, name, URL and status, plus a removal flag that callers
 * can also set.
 */
package com.ixlerix.xinge.common.avatar;

public interface IBaseMember {

	public String getJid();

	public String getUserName();
	
	public int getUid();
	
	public String getUrl();
	
	// 0 未读，1 已读， 2 接受  ，3 拒绝
	public int getStatus();

	public boolean isRemove();
	
	public void setRemove(boolean temp);
	
	public boolean isHideImageView();
}
