package com.ixlerix.connect.channel.base;

import com.ixlerix.connect.channel.XingeChannel;

/**
 * Reports channel creation and the outcome of its authentication.
 */
public abstract interface ChannelCreationListener
{
  public abstract void channelAuthenticated(XingeChannel paramXingeChannel, String paramString);

  public abstract void channelAuthenticationFailed(String paramString);

  public abstract void channelCreated(XingeChannel paramXingeChannel);
}
