/*
 * Callback invoked by RemovalManager.onFire with the id of a removed message.
 */
package com.ixlerix.connect.channel.base;

public abstract interface IRemovalMessage
{
  public abstract void onRemovalMessage(String msgId);
}
