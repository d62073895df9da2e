/*
 * Single callback naming the room whose messages were synchronized.
 */
package com.ixlerix.connect.channel.base;

public abstract interface ISyncMsgListener
{
  public abstract void onSyncMsg(String roomId);
}
