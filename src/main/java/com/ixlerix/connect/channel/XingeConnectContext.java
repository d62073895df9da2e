/*
 * Keeps the application Context in a static field so code without its own Context can reach it;
 * getAppContext returns null until initXingeConnectContext has run.
 */
package com.ixlerix.connect.channel;

import android.content.Context;

public class XingeConnectContext
{
  private static Context mAppContext;

  public static void initLog()
  {
  }

  public static Context getAppContext()
  {
    return mAppContext;
  }

  public static void initXingeConnectContext(Context context)
  {
    mAppContext = context;
  }
}
