/*
 * Group chat contract: look up rooms, create them, invite, leave and rename, and register
 * listeners for the room list, for single rooms and for messages. ChatRoomListener reports name
 * and member count changes. Callback reports an operation's result as either an error or a room
 * id.
 */
package com.ixlerix.connect.channel.base;

import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;

import java.util.Map;
import java.util.Set;
import com.ixlerix.connect.base.util.XingeError;

/**
 * Group chat operations. The asynchronous calls report through Callback and
 * return an int.
 */
public abstract interface MultipleUserChat
{
  public abstract XingeChatRoom getMucChatRoom(String roomId);

  public abstract int inviteOtherToRooms(String jid, String userList, Callback callback);

  public abstract int leaveRoom(String roomId, String jid, Callback callback);

  public abstract int createRoom(Set<XingeChatMember> members, String subject, Set<Map<String, Integer>> participants, Callback callback);

  /**
   * The wider overload adds excludeInfo and orgInfo beside the members and participants, and takes
   * the subject in a different position.
   */
  public abstract int createRoom(Set<XingeChatMember> members, Set<XingeChatMember> excludeInfo, Set<Map<String, Integer>> participants, String subject, Map<String, Integer> orgInfo, Callback callback);

  public abstract int changeRoomName(String roomId, String subject, Callback callback);

  /**
   * Form of leaveRoom with no member jid, no callback and no returned int.
   */
  public abstract void leaveRoom(String roomId);

  public abstract void removeChatRoomListListener(ChatRoomListener listener);

  public abstract void addChatRoomListListener(ChatRoomListener listener);

  /**
   * Room listeners are keyed by room id here, while the list listener methods take no room id.
   */
  public abstract void addChatRoomListener(String roomId, ChatRoomListener listener);

  public abstract void removeChatRoomListener(String roomId, ChatRoomListener listener);

  public abstract void addMessageListener(IMessageListener listener);

  public abstract void reomoveMessageListener(IMessageListener listener);

  public static abstract interface ChatRoomListener
  {
    public abstract void nameChanged(String subject);

    public abstract void memberChanged(String roomId, int count);
  }

  public static abstract interface Callback
  {
    public abstract void error(XingeError error, String message);

    public abstract void complete(String roomId);
  }
}
