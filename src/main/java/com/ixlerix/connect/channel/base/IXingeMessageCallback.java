/*
 * Result callback of a message send: success or error, with no details passed either way.
 */
package com.ixlerix.connect.channel.base;

public abstract interface IXingeMessageCallback
{
  public abstract void onSuccess();

  public abstract void onError();
}
