/*
 * Carries a GroupMemberInfoBean for a register-info reply. It declares no XML of its own and only
 * passes the bean from whoever fills it to whoever reads it.
 */
package com.ixlerix.connect.channel.packet.muc;

import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.model.GroupMemberInfoBean;

import org.jivesoftware.smack.packet.IQ;

/**
 * 查看所有群成员的属性值(jabber:iq:register)
 */
public class GroupChatMemberRegisterInfoResponse extends XingeIQ {
	/**
	 * Stays null until setRegisterInfoBean is called.
	 */
	private GroupMemberInfoBean registerInfoBean;

	public GroupChatMemberRegisterInfoResponse() {

	}

	GroupChatMemberRegisterInfoResponse(IQ createResponse) {
		super(createResponse);
	}

	public GroupMemberInfoBean getRegisterInfoBean() {
		return registerInfoBean;
	}

	public void setRegisterInfoBean(GroupMemberInfoBean registerInfoBean) {
		this.registerInfoBean = registerInfoBean;
	}

}
