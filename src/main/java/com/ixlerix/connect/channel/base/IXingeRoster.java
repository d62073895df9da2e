/*
 * Roster access: register or remove roster listeners and read the current roster version.
 */
package com.ixlerix.connect.channel.base;

public abstract interface IXingeRoster
{
  public abstract void removeRosterListener(IXingeRosterListener rosterListener);

  public abstract void addRosterListener(IXingeRosterListener rosterListener);

  public abstract String getRosterVersion();
}
