/*
 * Single callback signalling the start of offline message handling for the service.
 */
package com.ixlerix.connect.channel.base;

public abstract interface IXingeServiceOfflineMessage
{
  public abstract void onStartServiceOfflineMessage();
}
