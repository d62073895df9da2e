/*
 * Callbacks for a channel's lifecycle: closing normally or with an error, the reconnect countdown
 * and its outcome, and connecting to the server.
 */
package com.ixlerix.connect.channel.base;

public abstract interface ChannelConnectionListener
{
  public abstract void channelClosed();

  public abstract void channelClosedOnError(Exception e);

  public abstract void reconnectingIn(int seconds);

  public abstract void reconnectionFailed(Exception e);

  public abstract void reconnectionSuccessful();

  public abstract void serverConnecting();
}
