package com.ixlerix.connect.channel.base;

import com.ixlerix.connect.base.util.XingeError;

/**
 * error carries a XingeError plus a string; complete carries only a string.
 */
public abstract interface MultipleUserChat$Callback
{
  public abstract void error(XingeError paramXingeError, String paramString);

  public abstract void complete(String paramString);
}
