/*
 * Keeps the client's connection in step with connectivity and app lifecycle through one lazily
 * created instance. Building that instance registers a connectivity receiver on the service
 * context. A network change to CONNECTED, or a resume without a valid user connection, resets the
 * channel's retry count and calls startReconnection. That call copies username, carrier and token
 * from the binder's configuration into the channel's configuration on the shared executor, then
 * hands off to ReconnectionManager. The disconnect task and foreground checks only disconnect when
 * isNeedToKeepAlive returns false, which the base method never does.
 */
package com.ixlerix.connect.connect.impl;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.PowerManager;

import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.XingeService;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.util.Logger;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Application daemon that monitors application onResume and onPause
 */
public class ApplicationDaemon {

	/**
	 * Holds the instance made on the first getInstance call; nothing here guards that call against
	 * being made from two threads at once.
	 */
	static ApplicationDaemon _sharedInstance = null;
	/**
	 * Cleared after the disconnect task finishes its checks and when a pending disconnect is
	 * cancelled.
	 */
	AtomicBoolean isScheduling = new AtomicBoolean(false);
	public NetworkChangedReceiver networkReceiver = new NetworkChangedReceiver();
	/**
	 * The receiver is registered only here and only if the service instance already exists; a
	 * daemon built earlier never hears about connectivity changes.
	 */
	ApplicationDaemon(){
		if(XingeService.getInstance() != null){
			XingeService.getInstance().registerReceiver(this.networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)); 
		}
	}
	public static ApplicationDaemon getInstance(){
		if(_sharedInstance == null){
			_sharedInstance = new ApplicationDaemon();
		}
		return _sharedInstance;
	}
	/**
	 * Override this method to customize whether the connection is kept alive.
	 * 
	 * @return True, if the connection needed to keep alive
	 */
	protected boolean isNeedToKeepAlive(){
		// Because this returns true, the disconnect task never disconnects and
		// isAllowedReconnection's last check passes even in background, unless a subclass
		// overrides it.
		return true;
	}
	private Handler sDisconnectHandler = null;
	/**
	 * Disconnects the binder only when keep-alive is off and the app is not on screen in the
	 * foreground; otherwise it just clears the scheduling flag.
	 */
	private Runnable sDisconnectTask = new Runnable()
	{
		public void run()
		{
			try
			{
				if (!isNeedToKeepAlive())
				{
					if (!ApplicationDaemon.isAppRunningOnForeground())
					{
						Logger.d("App in background after timeout, no need to keep connection");
						XingeConnectImpl binder = XingeService.getBinder();
						if (binder != null)
						{
							binder.disconnect();
						}
					} else {
						Logger.i("App back to foreground, do not disconnect!");
					}
				}
				// Skipped if a check above throws, for example when the service instance is null
				// inside isScreenOn, leaving the flag as it was.
				isScheduling.set(false);
			} catch (Exception e)
			{
				Logger.e(e.getMessage(), e);
			}

		}
	};
	
	public void cancelFutureDisconnection(){
		// With no handler nothing is removed and the flag is left untouched.
		if(this.sDisconnectHandler != null){
			this.sDisconnectHandler.removeCallbacks(this.sDisconnectTask);
			isScheduling.set(false);
		}
	}
	
	/**
	 * Runs on an executor thread; any exception is logged so the executor task never fails.
	 */
	private void startReconnectionInSubthread(){
		try{
			Logger.d("startReconnection ..............");
			
			XingeConnectImpl binder = XingeService.getBinder();
			XingeChannel channel = XingeService.getChannel();
			
			if(binder != null && channel != null){
				String username = binder.getConfiguration().getCurrentUsername();
				String carrier = binder.getConfiguration().getCarrierName();
				// Credentials are copied only for a known user on a binder that is not yet
				// connected, so a live connection keeps its own channel settings.
				if(username != null && !binder.isConnected()){
					binder.getConfiguration().getUserPassword();
					String token = binder.getConfiguration().getUserToken();
					channel.getConfiguration().setUserName(username);
					channel.getConfiguration().setCarrier(carrier);
					channel.getConfiguration().setUserToken(token);
				}
			}
			
			// Called even when nothing was copied or binder or channel is null;
			// ReconnectionManager's own checks decide whether anything happens.
			ReconnectionManager.getInstance().startReconnect();
		}catch(Exception e){
			Logger.e(e.getMessage(), e);
		}
	}
	
	public void startReconnection(){
		// Queued instead of run inline so callers such as the network receiver and resume handler
		// return at once.
		XingeExecutor.getSharedExecutor().executeTask(new Runnable() {
			
			@Override
			public void run() {
				startReconnectionInSubthread();
			}
		});
	}
	/**
	 * Determines whether the application's process is in the foreground.
	 */
	protected static boolean isAppOnForeground(){
		// Only the first process whose name equals the package name (ignoring case) decides the
		// result: FOREGROUND or VISIBLE give true, any other importance false. A null list or no
		// match gives false. Needs XingeService.getInstance() to be non-null.
		boolean result = false;
		Context context = XingeService.getInstance();
		ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
		String packageName = context.getPackageName();
		Logger.d("ApplicationContext packageName:"+packageName);
		if(appProcesses != null){
			for (ActivityManager.RunningAppProcessInfo process : appProcesses){
				if (process.processName.equalsIgnoreCase(packageName)) {
					switch (process.importance) {
						case ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND:
						case ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE:
							result =  true;
							break;
						default:
							result = false;
					}
					Logger.d("App " + packageName + " running in " + process.importance);
					return result;
				}
			}
			return result;
		} else {
			Logger.d("App " + packageName + " NOT running");
			return result;
		}
	}
	protected static boolean isScreenOn(){
		PowerManager power = (PowerManager)XingeService.getInstance().getSystemService(Context.POWER_SERVICE);
		return power.isScreenOn();
	}
	/**
	 * Test to see if the screen is on and the application is in the foreground.
	 */
	public static boolean isAppRunningOnForeground(){
		// A screen that is off always counts as background, whatever the process importance.
		if(!ApplicationDaemon.isScreenOn()){
			return false;
		}
		return ApplicationDaemon.isAppOnForeground();
	}
	
	public void applicationOnPause(){
	}
	public void applicationOnResume(){
		
		// Resuming drops any pending disconnect before checking the channel.
		getInstance().cancelFutureDisconnection();
		Logger.d("HW_RECONNECT XingeService.getChannel() = " + XingeService.getChannel());
		if(XingeService.getChannel() != null){
			if (XingeService.getChannel().isValidUserConnection()){
				Logger.d("HW_RECONNECT isValidUserConnection = true");
			}	else {
				Logger.d("HW_RECONNECT isValidUserConnection = false");
				// Reset so that a channel that hit the limit of 5 in isAllowedReconnection can try
				// again after the user returns.
				XingeService.getChannel().setRetryCount(0);
				// The watcher runs on a background thread and startReconnection then queues a
				// second task on the shared executor.
				XingeExecutor.executeOnBackgroundThread(new XingeApplicationWatcher());
			}
		}
		
		
	}
	
	/**
	 * Runnable wrapper that starts reconnection and logs instead of propagating any exception.
	 */
	public static class XingeApplicationWatcher implements Runnable{
		@Override
		public void run() {
			Logger.d("XingeApplicationWatcher ..............");
			try{
				ApplicationDaemon.getInstance().startReconnection();
			}catch(Exception e){
				Logger.e("XingeApplicationWatcher exception:" + e.getMessage());
			}
		}
	}
	public class NetworkChangedReceiver extends BroadcastReceiver { 
		/**
		 * Private, so the only receiver is the one built in the networkReceiver field.
		 */
		private NetworkChangedReceiver() {
		}

		@Override 
		public void onReceive(Context context, Intent intent) { 
			Logger.w("Network Changed");
			ConnectivityManager connMgr = (ConnectivityManager) context 
			.getSystemService(Context.CONNECTIVITY_SERVICE); 
			 final NetworkInfo curr = connMgr.getActiveNetworkInfo(); 
			 if(XingeService.getChannel()!=null){
				 Logger.d("HW_NETWORK curr = " + curr);
				 if(curr!=null){
					 Logger.d("HW_NETWORK  state = "+ curr.getState());
				 }
				 // Reconnects only when the active network reports CONNECTED and the channel is
				 // not already connected; a null active network or a connected channel does
				 // nothing.
				 if ( curr != null && (NetworkInfo.State.CONNECTED).equals(curr.getState()) 
             && !XingeService.getChannel().isChannelConnected()  ){ 
					 Logger.d("HW_NETWORK ----------- network is available !");
					  // Clears a non-zero retry count so a fresh network is not blocked by
					  // failures on the previous one.
					  if(XingeService.getChannel().getRetryCount() > 0){
							XingeService.getChannel().setRetryCount(0);
						}
				  ApplicationDaemon.getInstance().startReconnection();
				 }
			 }
			} 
	}
}
