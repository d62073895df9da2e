package com.ixlerix.connect.channel.base;

/**
 * Completion carries an int and failure carries a string message.
 */
public abstract interface IXingeConnect$LoadMoreMsgCallback
{
  public abstract void loadMoreComplated(int paramInt);

  public abstract void loadMoreError(String paramString);
}
