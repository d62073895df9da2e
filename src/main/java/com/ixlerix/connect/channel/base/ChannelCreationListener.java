/*
 * Callbacks reporting that a channel was created and whether it authenticated, with the user or a
 * failure reason.
 */
package com.ixlerix.connect.channel.base;

import com.ixlerix.connect.channel.XingeChannel;

public abstract interface ChannelCreationListener
{
  public abstract void channelAuthenticated(XingeChannel channel, String user);

  public abstract void channelAuthenticationFailed(String reason);

  public abstract void channelCreated(XingeChannel channel);
}
