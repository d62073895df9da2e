/*
 * Declares one-to-one chat access: rooms looked up by member or uid, dedicated bulletin and team
 * rooms, an unread-room count, and removal of either a contact's messages or the whole room.
 */
package com.ixlerix.connect.connect;

import com.ixlerix.connect.chat.XingeChatMember;
import com.ixlerix.connect.chat.XingeChatRoom;
import com.ixlerix.connect.listener.IMessageListener;

public interface SingleUserChat {
	public void addMessageListener(IMessageListener messageListener);
	
	public void reomoveMessageListener(IMessageListener messageListener);
	
	public XingeChatRoom getBulletinRoom(String roomUid);
	
	public XingeChatRoom getxingeTeamRoom();
	
	public XingeChatRoom getChatRoom(XingeChatMember xingeChatMember);
	
	public XingeChatRoom getChatRoom(String uid);
	
	public int getNumberOfUnreadChatRoom();
	
	public void removeChatMessage(String uid);
	
	public void removeChatRoom(String uid);
}
