package com.ixlerix.connect.channel.base;

import com.ixlerix.connect.channel.model.ProfileBean;

/**
 * Has only a success method; no error is reported through it.
 */
public abstract interface IXingeConnect$ProfileQueryCallback extends IXingeConnect$ProfileCallback
{
  public abstract void profileQuery(ProfileBean paramProfileBean);
}
