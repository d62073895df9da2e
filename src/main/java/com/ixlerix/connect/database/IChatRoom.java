/*
 * Contract for a chat room row as a managed object: a room id, creation and last-update dates, an
 * owner id, a chat type, a read-only flag, the last message id, a name and a top value.
 */
package com.ixlerix.connect.database;

import com.ixlerix.connect.chat.XingeChatType;

import java.util.Date;

public interface IChatRoom extends ManagedObject {

	public String getRoomId();

	public void setRoomId(final String jid);

	public Date getCreateDate();

	public void setCreateDate(final Date date);

	public long getOwnerID();

	public void setOwnerID(long ownerID);

	public XingeChatType getType();

	public void setType(final XingeChatType type);

	public Date getLastUpdate();

	public void setLastUpdate(final Date date);

	public boolean isReadOnly();

	public void setReadOnly(final boolean flag);

	public String getLastMessageId();

	public void setLastMessageId(final String id);

	public String getRoomName();

	public void setRoomName(final String desr);

	public String getHasName();

	/**
	 * getTop returns a String while setTop takes an int, so callers convert between the two.
	 */
	public String getTop();

	public void setTop(final int top);

}
