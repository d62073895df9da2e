/*
 * Single callback run when an operation is cancelled.
 */
package com.ixlerix.connect.channel.base;

public abstract interface ICancelListener
{
  public abstract void onCancel();
}
