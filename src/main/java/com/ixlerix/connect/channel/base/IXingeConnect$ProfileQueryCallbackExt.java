package com.ixlerix.connect.channel.base;

import com.ixlerix.connect.channel.model.ProfileBean;

/**
 * Has the same success method as ProfileQueryCallback, plus an error callback.
 */
public abstract interface IXingeConnect$ProfileQueryCallbackExt extends IXingeConnect$ProfileCallback
{
  public abstract void profileQueryError(String paramString);

  public abstract void profileQuery(ProfileBean paramProfileBean);
}
