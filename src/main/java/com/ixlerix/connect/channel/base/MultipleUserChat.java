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
  public abstract XingeChatRoom getMucChatRoom(String paramString);

  public abstract int inviteOtherToRooms(String paramString1, String paramString2, Callback paramCallback);

  public abstract int leaveRoom(String paramString1, String paramString2, Callback paramCallback);

  /**
   * There are two createRoom overloads: this one takes one member set and one string, the other
   * takes two member sets and an extra map.
   */
  public abstract int createRoom(Set<XingeChatMember> paramSet, String paramString, Set<Map<String, Integer>> paramSet1, Callback paramCallback);

  public abstract int createRoom(Set<XingeChatMember> paramSet1, Set<XingeChatMember> paramSet2, Set<Map<String, Integer>> paramSet, String paramString, Map<String, Integer> paramMap, Callback paramCallback);

  public abstract int changeRoomName(String paramString1, String paramString2, Callback paramCallback);

  /**
   * This leaveRoom overload takes one string and no callback.
   */
  public abstract void leaveRoom(String paramString);

  public abstract void removeChatRoomListListener(ChatRoomListener paramChatRoomListener);

  /**
   * List-level listeners are registered without a room string; per-room listeners take one.
   */
  public abstract void addChatRoomListListener(ChatRoomListener paramChatRoomListener);

  public abstract void addChatRoomListener(String paramString, ChatRoomListener paramChatRoomListener);

  public abstract void removeChatRoomListener(String paramString, ChatRoomListener paramChatRoomListener);

  public abstract void addMessageListener(IMessageListener paramIMessageListener);

  public abstract void reomoveMessageListener(IMessageListener paramIMessageListener);

  /**
   * Reports room renames and membership changes, each change with an int.
   */
  public static abstract interface ChatRoomListener
  {
    public abstract void nameChanged(String paramString);

    public abstract void memberChanged(String paramString, int paramInt);
  }

  /**
   * error carries a XingeError plus a string; complete carries only a string.
   */
  public static abstract interface Callback
  {
    public abstract void error(XingeError paramXingeError, String paramString);

    public abstract void complete(String paramString);
  }
}
