package com.ixlerix.connect.channel.base;

/**
 * Reports room renames and membership changes, each change with an int.
 */
public abstract interface MultipleUserChat$ChatRoomListener
{
  public abstract void nameChanged(String paramString);

  public abstract void memberChanged(String paramString, int paramInt);
}
