/*
 * Runs as an Android Service that owns one XingeConnectImpl, returns it as the IBinder on bind,
 * and publishes itself in a static field so other code can reach the connection and its channel
 * through static getters. onCreate builds the resolver and connection and starts the reconnect
 * alarm. Unbind stops that alarm and rebind restarts it. onStartCommand launches the application
 * watcher when the channel's user connection is not valid. onDestroy removes listeners,
 * unregisters the network receiver and clears the static instance.
 */
package com.ixlerix.connect.connect;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ixlerix.connect.base.ReconnectAlarmService;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.connect.impl.ApplicationDaemon;
import com.ixlerix.connect.connect.impl.XingeConnectImpl;
import com.ixlerix.connect.database.InternalContentResolver;
import com.ixlerix.connect.base.notification.XingePushNotification;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.util.Logger;

public class XingeService extends Service {

	/**
	 * Set in onCreate, onStart and onBind, and cleared in onDestroy, so the static getters return
	 * null before creation and after destruction.
	 */
	private static XingeService _sharedInstance = null;

	private InternalContentResolver mResolver = null;
	private XingeConnectImpl xingeConnect = null;
	public XingeService() {
		Logger.d("XingeService contructor..");
	}

	@Override
	public IBinder onBind(Intent intent) {
		_sharedInstance = this;
		Logger.d("onBind...");
		// Android calls onCreate before onBind, so the connection created there is what clients
		// receive.
		return xingeConnect;
	}
	@Override
	public boolean onUnbind(Intent intent) {
		Logger.d("HW_RECONNECT start onUnbind~~~");
		ReconnectAlarmService.stopAlarm();
		super.onUnbind(intent);
		// Returning true makes the system call onRebind, not onBind, when clients bind again after
		// all have unbound.
		return true;
	}
	@Override
	public void onRebind(Intent intent) {
		super.onRebind(intent);
		ReconnectAlarmService.startAlarm();
	}
	/**
	 * Only logs when no instance exists; it never creates one.
	 */
	public static XingeService getInstance(){
		
		if(_sharedInstance == null){
			Logger.d("XingeService hasn't been create");
		}

		return _sharedInstance;
		
	}

	/**
	 * Returns null when there is no service or no connection. Any exception, including the
	 * IllegalStateException below, is rethrown into the inner catch and logged, and the method
	 * then falls through to null.
	 */
	public static XingeConnectImpl getBinder(){
		try {
			XingeService service = XingeService.getInstance();
			if (service != null) {
				IBinder binder = service.xingeConnect;
				if (binder == null){
					return null;
				}
				if (binder instanceof XingeConnectImpl){
					return (XingeConnectImpl) binder;
				}
				else{
					throw new IllegalStateException("Binder is not an instanceof XingeBinder");
				}
			}
		} catch (Exception e) {
			try {
				throw e;
			} catch (Exception e1) {
				Logger.e(e1.getLocalizedMessage(), e1);
			}
		}
		return null;
	}

	@Override
	public void onCreate() {
		Logger.d("XingeService oncreate...");
		super.onCreate();
		_sharedInstance = this;
		if (mResolver == null) {
			mResolver = new InternalContentResolver();
		}

		if (xingeConnect == null) {
			xingeConnect = new XingeConnectImpl();
		}
		// The alarm also restarts in onRebind and stops in onUnbind and onDestroy.
		ReconnectAlarmService.startAlarm();
	}
	@Override
	public void onStart(Intent intent, int startId) {
		Logger.d("XingeService onStart...");
		super.onStart(intent, startId);
		_sharedInstance = this;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.d("XingeService onStartCommand...");
		if (_sharedInstance == null) {
			Logger.d("XingeService is not initiated");
		} else {
			try {
				if (XingeService.getChannel() != null) {
					if (!XingeService.getChannel().isValidUserConnection()) {
						Logger.d("HW_RECONNECT onStartCommand XingeApplicationWatcher reconnect...");
						// Resets the retry count to zero before the watcher starts a fresh
						// reconnect attempt on a background thread.
						XingeService.getChannel().setRetryCount(0);
						XingeExecutor.executeOnBackgroundThread(new ApplicationDaemon.XingeApplicationWatcher());
					}else{
						Logger.d("HW_RECONNECT onStartCommand isValidUserConnection = true");
					}
				}

				
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// START_STICKY asks the system to recreate the service after it is killed; the intent is
		// not read here, so a null intent on restart is harmless.
		return START_STICKY;
	}
	
	@Override
	public void onDestroy() {
		Logger.d("HW_RECONNECT start onDestroy~~~");
		try {
			XingeConnectImpl binder = getBinder();
			if (binder != null) {
				binder.removeAllListeners();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		try {
			// unregisterReceiver throws IllegalArgumentException for a receiver that is not
			// registered; catching it lets the remaining cleanup still run.
			this.unregisterReceiver(ApplicationDaemon.getInstance().networkReceiver);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
		
		 _sharedInstance = null;
		 ReconnectAlarmService.stopAlarm();
	}

	/**
	 * Creates the resolver lazily if onCreate has not run yet.
	 */
	public InternalContentResolver getInternalResolver(){
		if (mResolver == null) {
			mResolver = new InternalContentResolver();
		}
		return mResolver;
	}
	
	/**
	 * Returns null when no binder is available or when getting the channel throws.
	 */
	public static XingeChannel getChannel() {
		try {
			XingeConnectImpl binder = getBinder();
			if (binder != null) {
				return binder.getChannel();
			}	
		} catch (Exception e) {
			try {
				throw e;
			} catch (Exception e1) {
				e1.printStackTrace();
			}
		}
		return null;
	}
	
	/**
	 * Does nothing if either argument is null; setPackage restricts the broadcast to this
	 * application's own package.
	 */
	public void processNotification(XingePushNotification xingePushNotification , String action){
		Logger.d("received system notifications from IM:");
		if(xingePushNotification != null && action != null){			
			Intent intent = new Intent(action);
			intent.putExtras(xingePushNotification.getBundle());
			intent.setPackage(getPackageName());
			this.sendBroadcast(intent);
		}
	}
}
