/*
 * Gives read access to the current chat's parameter info, room and OrgGroup.
 */
package com.ixlerix.xinge.im.chatting.category;

import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.xinge.im.chatting.model.ChatParamInfo;
import com.ixlerix.xinge.model.OrgGroup;

public interface IChatting
{
	ChatParamInfo getChatParmInfo();
	
	XingeChatRoom getChatRoom();
	
	OrgGroup getChatGroup();

}
