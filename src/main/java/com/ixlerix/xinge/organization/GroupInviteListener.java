package com.ixlerix.xinge.organization;

/**
 * 邀请我加入群组监听器
 */
public interface GroupInviteListener {
	/**
	 * 收到邀请我加入某群组消息
	 */
	public void incomingInviteGroupMessage();
}
