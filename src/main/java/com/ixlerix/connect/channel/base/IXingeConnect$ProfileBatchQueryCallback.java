package com.ixlerix.connect.channel.base;

import com.ixlerix.connect.channel.model.ProfileBatchBean;

import java.util.List;

/**
 * Batch counterpart of the profile query callbacks, with its own error method.
 */
public abstract interface IXingeConnect$ProfileBatchQueryCallback extends IXingeConnect$ProfileCallback
{
  public abstract void profileBatchQueryError(String paramString);

  public abstract void profileBatchQuery(List<ProfileBatchBean> paramList);
}
