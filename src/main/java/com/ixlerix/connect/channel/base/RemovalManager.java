/*
 * Process-wide registry of IRemovalMessage listeners, created lazily. onFire passes a removed
 * message's id to each registered listener in the order they were added.
 */
package com.ixlerix.connect.channel.base;

import java.util.ArrayList;
import java.util.Iterator;

public class RemovalManager
{
  private static RemovalManager mInstance;
  public ArrayList<IRemovalMessage> mListener = new ArrayList();

  public static RemovalManager getInstance()
  {
    if (mInstance == null)
      mInstance = new RemovalManager();
    return mInstance;
  }

  public void addListener(IRemovalMessage listener)
  {
    // Duplicates are kept, so a listener added twice is called twice and needs two removals.
    this.mListener.add(listener);
  }

  public void onFire(String msgId)
  {
    Iterator localIterator = this.mListener.iterator();
    while (localIterator.hasNext())
    {
      IRemovalMessage localIRemovalMessage = (IRemovalMessage)localIterator.next();
      localIRemovalMessage.onRemovalMessage(msgId);
    }
  }

  public void removeListener(IRemovalMessage listener)
  {
    this.mListener.remove(listener);
  }
}
