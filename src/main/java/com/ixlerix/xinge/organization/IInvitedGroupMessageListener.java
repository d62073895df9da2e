package com.ixlerix.xinge.organization;

/**
 * Description: 组织架构的邀请群的监听类
 * <BR>
 */
public interface IInvitedGroupMessageListener {
	
	/**
	 * 邀请群的处理回调方法
	 */
	public void incomingInviteGroupMessage();

}
