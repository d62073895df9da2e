/*
 * Single callback delivering a chat room once its creation completes.
 */
package com.ixlerix.connect.channel.base;

import com.ixlerix.connect.channel.chat.XingeChatRoom;

public abstract interface IRoomCreate
{
  public abstract void onCompleteCreate(XingeChatRoom room);
}
