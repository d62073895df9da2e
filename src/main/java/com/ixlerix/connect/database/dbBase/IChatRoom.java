/*
 * Declares the fields of a chat room stored through ManagedObject: its id, name, last message,
 * update and creation dates, top setting, read-only flag, chat type and owner id.
 */
package com.ixlerix.connect.database.dbBase;

import com.ixlerix.connect.channel.chat.XingeChatType;

import java.util.Date;

/**
 * Extending ManagedObject gives every chat room a table, a row id and both loaded and changed
 * column values.
 */
public interface IChatRoom extends ManagedObject{
	String getRoomId();

	void setRoomId(String roomId);
	
	String getRoomName();
	
	void setRoomName(String name);

	String getLastMessageId();

	void setLastMessageId(String lastMessageId);

	Date getLastUpdate();
	
	void setLastUpdate(Date lastUpdate);

	String getTop();

	void setTop(int top);

	boolean isReadOnly();

	void setReadOnly(boolean isReadOnly);

	Date getCreateDate();

	void setCreateDate(Date createDate);

	XingeChatType getType();

	void setType(XingeChatType type);
	
	long getOwnerID();
	
	void setOwnerID(long id);
	
	String getHasName();
}
