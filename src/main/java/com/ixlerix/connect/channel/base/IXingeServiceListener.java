/*
 * Callbacks for the IM service's state: creation in progress, created with the user's bare JID,
 * creation failure, disconnection with or without an XingeError, and the reconnection countdown
 * and its result.
 */
package com.ixlerix.connect.channel.base;

import com.ixlerix.connect.base.util.XingeError;

public abstract interface IXingeServiceListener
{
  public abstract void serviceDisconnectedOnError(XingeError error, String message);

  public abstract void serviceDisconnected();

  public abstract void serviceCreationFailed(String reason);

  public abstract void serviceCreated(String bareJid);

  public abstract void serviceCreating();

  public abstract void reconnectionFailed(String message);

  public abstract void reconnectionSuccessful();

  public abstract void reconnectingIn(int seconds);
}
