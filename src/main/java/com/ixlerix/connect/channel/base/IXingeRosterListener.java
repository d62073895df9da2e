/*
 * Callbacks for a roster load: its start, its completion with a version, or failure with an int
 * code.
 */
package com.ixlerix.connect.channel.base;

public abstract interface IXingeRosterListener
{
  public abstract void onRosterCompleted(String version);

  public abstract void onRosterFailed(int code);

  public abstract void onRosterStart();
}
