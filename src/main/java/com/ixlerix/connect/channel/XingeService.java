/*
 * Android service that exposes the shared XingeConnectImpl connection and keeps a static pointer
 * to the running instance for the static accessors. onCreate records the instance, builds the
 * binder once and starts the reconnect alarm. Unbinding stops the alarm and rebinding restarts it.
 * onDestroy detaches all listeners from the connection, stops the alarm and clears the instance. A
 * start command triggers a reconnection when a channel exists but lacks a valid user connection.
 */
package com.ixlerix.connect.channel;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.connect.impl.ApplicationDaemon;
import com.ixlerix.connect.base.ReconnectAlarmService;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.dbBase.InternalContentResolver;

public class XingeService extends Service
{
  /**
   * Handed to every client in onBind; it wraps the XingeConnectImpl singleton and is created only
   * once per service instance.
   */
  private ChannelBinder mBinder;

  /** The running service, set in onCreate and cleared in onDestroy; null while none runs. */
  private static XingeService sharedInstance;

  private InternalContentResolver mResolver;

  public static XingeService getInstance()
  {
    return sharedInstance;
  }

  /** The connection the service serves; null while no service runs. */
  public static XingeConnectImpl getBinder()
  {
    return sharedInstance != null ? XingeConnectImpl.getInstance() : null;
  }

  /** The channel of that connection; null while no service runs. */
  public static XingeChannel getChannel()
  {
    XingeConnectImpl binder = getBinder();
    return binder != null ? binder.getChannel() : null;
  }

  /** The database access of the IM layer, created on first use. */
  public InternalContentResolver getInternalResolver()
  {
    if (this.mResolver == null)
      this.mResolver = new InternalContentResolver();
    return this.mResolver;
  }

  public IBinder onBind(Intent intent)
  {
    Logger.iForImModule("onBind...");
    return this.mBinder;
  }

  public void onCreate()
  {
    super.onCreate();
    sharedInstance = this;
    Logger.iForImModule("XingeService oncreate...");
    if (this.mBinder == null)
      this.mBinder = new ChannelBinder(XingeConnectImpl.getInstance());
    ReconnectAlarmService.startAlarm();
  }

  public void onDestroy()
  {
    Logger.iForImModule("HW_RECONNECT start onDestroy~~~");
    XingeConnectImpl impl = XingeConnectImpl.getInstance();
    if (impl != null)
      impl.removeAllListeners();
    ReconnectAlarmService.stopAlarm();
    sharedInstance = null;
  }

  public int onStartCommand(Intent intent, int flags, int startId)
  {
    Logger.iForImModule("XingeService onStartCommand...");
    // A null channel is left alone. Only an existing channel whose user connection is not valid
    // makes the daemon reconnect.
    if ((XingeConnectImpl.getInstance().getChannel() != null) && (!XingeConnectImpl.getInstance().getChannel().isValidUserConnection()))
      ApplicationDaemon.getInstance().startReconnection();
    // 1 is Service.START_STICKY, so Android recreates the service after killing it and calls
    // onStartCommand again.
    return 1;
  }

  public boolean onUnbind(Intent intent)
  {
    Logger.iForImModule("HW_RECONNECT start onUnbind~~~");
    ReconnectAlarmService.stopAlarm();
    super.onUnbind(intent);
    // Returning true makes Android call onRebind for later clients, and onRebind starts again the
    // alarm that is stopped here.
    return true;
  }

  public void onRebind(Intent intent)
  {
    super.onRebind(intent);
    ReconnectAlarmService.startAlarm();
  }
}
