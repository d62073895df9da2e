/*
 * Single callback run when offline message handling finishes.
 */
package com.ixlerix.connect.channel.base;

public abstract interface IOfflineMessageCallBack
{
  public abstract void onFinished();
}
