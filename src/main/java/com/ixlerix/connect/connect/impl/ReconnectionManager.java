/*
 * Decides whether a reconnect may be attempted and, if so, performs it on the calling thread.
 * startReconnect goes through the lazily created instance to execute, which runs
 * isAllowedReconnection and then runs ReconnectingRunnable synchronously. The runnable checks
 * again, waits 1.5 seconds, asks the channel to reconnect and reports failures to the channel's
 * connection listeners. State is read from XingeService's channel and binder, the stored SDK
 * configuration and the system connectivity service.
 */
package com.ixlerix.connect.connect.impl;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.common.base.Strings;
import com.ixlerix.connect.channel.base.ChannelConnectionListener;
import com.ixlerix.connect.channel.XingeService;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.database.dbBase.XingeDatabase;
import com.ixlerix.connect.base.util.Logger;

public class ReconnectionManager{

	/**
	 * Created on the first getInstance call; startReconnect always goes through it, whichever
	 * instance it is called on.
	 */
	private static ReconnectionManager _sharedManager = null;
	ReconnectionManager(){
		
	}
	public static ReconnectionManager getInstance(){
		if(_sharedManager == null){
			_sharedManager = new ReconnectionManager();
		}
		return _sharedManager;
	}
	public void startReconnect(){  
		getInstance().execute();
	}
	
	/**
	 * Reconnection log test
	 */
	public static int times = 0;
	/**
	 * Test to determine whether the reconnection is permitted
	 * @return true if a reconnection may be attempted
	 */
	public boolean isAllowedReconnection()
	{
		// Stays false unless every check in the ladder below passes; any exception thrown during
		// the checks also leaves it false.
		boolean result = false;
		Logger.i("TEST--- isAllowedReconnection begin......");
		try
		{
			Logger.w("TEST--- NOT ALLOWED! CHANNEL IS NULL");
			if (XingeService.getChannel() == null)
			{
				Logger.w("NOT ALLOWED! CHANNEL IS NULL");
			}
			else
			{
				Logger.w("TEST--- Not Allow, retry count limit....");
				// Five or more retries block reconnecting; for example a count of 4 passes and 5
				// is refused until something resets it to 0.
				if (XingeService.getChannel().getRetryCount()>= 5)
				{
					Logger.w("Not Allow, retry count limit....");
				}
				else
				{
					Logger.w("TEST--- Not allowed, User logout....");
					// A null binder skips both the logout and the CMS-login checks, so they cannot
					// block.
					if (XingeService.getBinder() != null
							&& XingeService.getBinder().getConfiguration().isLogout())
					{
						Logger.w("Not allowed, User logout....");
					}
					else 
					{
						Logger.w("TEST--- Not allowed,Cms has not login....");
						  // isCmsLogin may read the stored flag from the database when its cached
						  // value is false.
						  if(XingeService.getBinder() != null && !XingeService.getBinder().getConfiguration().isCmsLogin())
						  {
							Logger.w("Not allowed,Cms has not login....");
						  }
						  else 
						  {//已经登录上
							String imServer = XingeDatabase.SDKConfiguration.SignupServer.value();
							// With no stored signup server there is nowhere to reconnect to, so
							// the attempt is refused.
							if(Strings.isNullOrEmpty(imServer))
							{
								//IM服务总地址为空
								Logger.w("Not allowed,SignupServer not ....");
							}
							else
							{
								boolean isNetworkAvailable = false;
								Logger.w("TEST--- NOT ALLOWED! NETWORK IS NOT AVAILABLE");
								ConnectivityManager connMgr = (ConnectivityManager) XingeService.getInstance()
										.getSystemService(Context.CONNECTIVITY_SERVICE);
								NetworkInfo curr = connMgr.getActiveNetworkInfo();
								// Only an active network in state CONNECTED counts; a null active
								// network or one still connecting is refused.
								if (curr != null && (NetworkInfo.State.CONNECTED).equals(curr.getState()))
								{
									isNetworkAvailable = true;
								}
								if (isNetworkAvailable)
								{
									Logger.w("TEST--- Not allowed,channel isValidUserConnection....");
									if (XingeService.getChannel().isValidUserConnection())
									{
										Logger.w("Not allowed,channel isValidUserConnection....");
									}
								  else  
									{
										Logger.w("TEST--- Not allowed,XingeService.getChannel().isLost false and username is null ....");
										// A channel that is connected, not lost and has no user
										// name is refused, since there are no user details to log
										// in with.
										if (XingeService.getChannel().isChannelConnected() 
												&& !XingeService.getChannel().isLost() 
												&& XingeService.getChannel().getConfiguration().getUserName() == null)
										{
											Logger.w("Not allowed,XingeService.getChannel().isLost false and username is null ....");
										}
										else
										{
											Logger.w("TEST--- NOT ALLOWED! NOT AUTHENTICATED BEFORE");
											boolean wasAuthed = XingeService.getChannel().WasAuthenticated();
											if (wasAuthed)
											{
												Logger.w("TEST--- NOT ALLOWED! APPLICATION IS IN BACKGROUND AND GCM ENABLED");
												boolean isRunningOnForeground = ApplicationDaemon.isAppRunningOnForeground();
												// With the base isNeedToKeepAlive returning true,
												// this check passes for apps in the background too.
												if (isRunningOnForeground || ApplicationDaemon.getInstance().isNeedToKeepAlive())
												{
													result = true;
													Logger.d("ALLOWED TO RECONNECT...isChannelConnected:"+XingeService.getChannel().isChannelConnected());
												} else	{
													Logger.w("NOT ALLOWED! APPLICATION IS IN BACKGROUND AND GCM ENABLED");
												}
											} else	{
												Logger.w("NOT ALLOWED! NOT AUTHENTICATED BEFORE");
											}
										}
									}
								} else 
								{
									Logger.w("NOT ALLOWED! NETWORK IS NOT AVAILABLE");
								}
							}
						 }
					}
				}
			}
		} catch (Exception e)
		{
			Logger.e("TEST--- isAllowedReconnection failed:", e);
		}
		Logger.i("TEST--- isAllowedReconnection end...... result = " +result);
		return result;
	}
	
	protected void execute(){
		// Denied attempts neither log nor increment times.
		if(this.isAllowedReconnection()){
			Logger.i("execute ...... times = " + times);
			times++;
			ReconnectingRunnable run = new ReconnectingRunnable();
			// Calls run directly rather than on a new thread, so the caller blocks for the 1.5
			// second wait and the channel reconnect.
			run.run();
		}
	}
	protected void notifyReconnectionFailed(Exception exp){
		try{
			// The catch sits outside the loop, so an exception from one listener skips every
			// listener after it; a null channel is caught and logged here too.
			for(final ChannelConnectionListener listener : XingeService.getChannel().getChannelConnectionListeners()){
				listener.reconnectionFailed(exp);
		    }
		}catch(Exception e){
			Logger.e("notifyReconnectionFailed:", e);
		}
	}
	/**
	 * Performs a single reconnect attempt when run; it is built and run only by execute.
	 */
	private class ReconnectingRunnable implements Runnable {
		@Override
        public void run()
        {
            try {
            	Logger.w("Reconnection finished! result:" + "run。。。。。。。1。。。。。。。。");
                reconnect();
                Logger.w("Reconnection finished! result:" + "run。。。。。。。2。。。。。。。。");
            } catch (Exception ex) {
                Logger.e("ReconnectionRunnable reconnect() failed due to exception:",ex);
            }
        }
		private void reconnect() throws Exception {
			Logger.w("reconnect! result:" + "run。。。。。。。3。。。。。。。。");
			// A valid user connection ends the task without reconnecting and without writing the
			// setting.
			if(XingeService.getChannel().isValidUserConnection()){
				//注册成功后不需要再重练
				Logger.d("ALREAD has valid user connection, stop whole reconnection task");
			}else{
				// Permission is checked again at this moment; if it is now denied, the method
				// still logs the result and writes the setting.
				if (isAllowedReconnection())
				{
					Logger.w("Attemp to reconnect now by " + this);
					try {
						Logger.d("LOGIN_123 reconnect 22222");
						try {
							// Waits 1500 ms before reconnecting; an interrupt only cuts the wait
							// short.
							Thread.sleep(1500);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						XingeService.getChannel().reconnect();
					} catch (Exception ex) {
						Logger.e(ex.getMessage(), ex);
						// Listeners hear about failures thrown by reconnect, not about attempts
						// that were refused.
						notifyReconnectionFailed(ex);
					}
				}
				Logger.w("Reconnection finished! result:" + XingeService.getChannel().isChannelConnected() + ",reconnection task will stop now");
				// Written true after every pass without a valid connection, whether reconnect
				// succeeded, failed or was skipped.
				DBSetting.set("reconnection", true);
			}
		}
	}
}
