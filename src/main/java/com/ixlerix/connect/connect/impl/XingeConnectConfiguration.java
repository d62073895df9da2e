/*
 * Holds connection and user settings, mostly as thin accessors over values stored in
 * XingeDatabase, with a few in-memory defaults. The logout flag is static, so every instance
 * shares it. The CMS-login flag is cached once true. initMetadata copies the application's
 * manifest meta-data into the SDK configuration store. The server, carrier and keep-alive getters
 * read from that store. User identity, password and token are read and written through the stored
 * user record on each call.
 */
package com.ixlerix.connect.connect.impl;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.ixlerix.connect.connect.IXingeConnect;
import com.ixlerix.connect.channel.XingeService;
import com.ixlerix.connect.database.dbBase.XingeDatabase;
import com.ixlerix.connect.type.Platform;
import com.ixlerix.connect.base.util.DeviceInfoHelper;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;

import org.jivesoftware.smack.util.StringUtils;

public class XingeConnectConfiguration  {
	public final static int SERVER_TIMEOUT = 60000;
	public final static String XMLNS_XINGE_MANAGEMENT= "jabber:iq:xinge:management";
	public static boolean DEBUG = true;
	/**
	 * Static, so setLogout on any instance changes what isLogout returns on all of them.
	 */
	private static boolean isLogout = false;
	public boolean isLogout() {
		Logger.d("HW_LOGOUT XingeConnectConfiguration isLogout isLogout = " + isLogout);
		return isLogout;
	}
	public void setLogout(boolean isLogout) {
		Logger.d("HW_LOGOUT XingeConnectConfiguration setLogout isLogout = " + isLogout);
		XingeConnectConfiguration.isLogout = isLogout;
	}
	
	/**
	 * Used only when no BackgroundKeepAliveSeconds value is stored.
	 */
	private int aliveSecondsInBackground = 60;
	/**
	 * Fixed value returned by getMessageReceiptTimeout; no setter changes it.
	 */
	private final static int MessageReceiptTimeout = 10;
	private String currentUser = null;//当前注册用户
	private int sizeOfThumbnailImage = 200;

	private int mDebugLevel = -1;
	/**
	 * Cached stored flag; see isCmsLogin for when the database is consulted.
	 */
	private boolean cmsLogin = false;
	
	public boolean isCmsLogin(){
		// Once the field is true it is returned without a database read; while false the stored
		// value is read again on each call.
		if(!cmsLogin){
			cmsLogin = XingeDatabase.User.CmsLogin.booleanValue();
		}
		return cmsLogin;
	}
	public void setCmsLogin(boolean cmsLogin){
		this.cmsLogin = cmsLogin;
		XingeDatabase.User.CmsLogin.set(cmsLogin);
	}
	public void resetCurrentUser(){
		currentUser = null;
	}
	public void initMetadata(){
		Logger.d("HW_IM_RESOUCE initMetadata ... ");
		try {
			// Without a service instance there is no package manager to query and nothing is
			// copied.
			if(XingeService.getInstance()!= null){

				ApplicationInfo appInfo=XingeService.getInstance().getPackageManager().getApplicationInfo(XingeService.getInstance().getPackageName(), PackageManager.GET_META_DATA);
				// An application with no meta-data block leaves the SDK configuration unchanged.
				if(appInfo!=null&&appInfo.metaData!=null){
					// copy every meta-data entry into the SDK configuration
					for(String key:appInfo.metaData.keySet())
					{
						Object value = appInfo.metaData.get(key);
						// Each key is stored under its own manifest name, so a stored value with
						// the same key is written with the manifest value.
						XingeDatabase.SDKConfiguration.pushObject(key,value);
					}
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			Logger.e("Failed to read meta-data", e);
		}
	}
	
	protected IXingeConnect mConnect = null;
	protected void setXingeConnect(IXingeConnect connect){
		this.mConnect = connect;
	}
	
	//当前登入用户
	public String getCurrentUser(){
		// Reloaded from the database on every call, so resetCurrentUser only clears the field
		// until the next read.
		currentUser = XingeDatabase.User.CurrentUser.value();
		return currentUser;
	}
	//当前登入用户名,不带@xxxx.com后缀的
	public String getCurrentUsername(){
		String user = getCurrentUser();
		return XingeStringUtils.parseName(user);
	}
	
	public void setCurrentUser(String JidOrEmailAddress){
		// Smack's parseBareAddress drops any resource after the slash, so "user@host/phone" is
		// stored as "user@host".
		this.currentUser = StringUtils.parseBareAddress(JidOrEmailAddress);
		XingeDatabase.User.CurrentUser.set(this.currentUser);
	}
	public void setUserPassword(String userPassword){
		XingeDatabase.User.setCurrentUserPassword(userPassword);
	}
	
	public String getUserPassword(){
		return XingeDatabase.User.getCurrentUserPassword();
	}
	
	//保存唯一标识
	public void setUserToken(String userToken){
		XingeDatabase.User.setCurrentUserToken(userToken);
	}
	
	public String getUserToken(){
		return XingeDatabase.User.getCurrentUserToken();
	}
	public void setCarrierName(String carrierName){
		XingeDatabase.User.Carrier.set(carrierName);
	}
	public String getCarrierName() {
		String carrierName = XingeDatabase.User.Carrier.value();
		// A user with no stored carrier falls back to the SDK-wide carrier, which may also be
		// null.
		if(carrierName == null){
			carrierName = XingeDatabase.SDKConfiguration.Carrier.value();
		}
		return carrierName;
	}
	
	//本地设备唯一标识
	public String getBindResource(){
		Logger.d(" ... FQDN ...");
		// Combines the android platform identifier, an underscore and the device identifier; a
		// device id "abc" yields the identifier followed by "_abc".
		return Platform.android.getIdentifier() + "_"+ this.getDeviceId();
	}
	
	public String getDeviceId(){
		// A new helper is built on every call from the service context.
		DeviceInfoHelper hp = new DeviceInfoHelper(XingeService.getInstance());
		return hp.getUniqueIdentifier();
	}
	//退后台后的链接时间
	public int getAliveSecondsInBackground()
	{
		String down = XingeDatabase.SDKConfiguration.BackgroundKeepAliveSeconds.value();
		if (down != null){
			// A stored value that is not a whole number makes parseInt throw NumberFormatException
			// to the caller.
			return Integer.parseInt(down);
		} else{
			return this.aliveSecondsInBackground;
		}
	}

	public int getSizeOfThumbnailImage(){
		return sizeOfThumbnailImage;
	}
	public void setSizeOfThumbnailImage(int size){
		sizeOfThumbnailImage = size;
	}
	//默认的主登录服务器
	public String getDefaultServer(){
		// Also read by isAllowedReconnection, where an empty value blocks reconnecting.
		String server = XingeDatabase.SDKConfiguration.SignupServer.value();
		Logger.d("HW_IM_RESOUCE getDefaultServer server = " + server);
		return server;
	}
	//默认的的登录服务器端口
	public String getDefaultServerPort(){
		return XingeDatabase.SDKConfiguration.SignupServerPort.value();
	}
	//默认的备用登录服务器
	public String getBackupSignupServer(){
		String server =  XingeDatabase.SDKConfiguration.SignupServerBK.value();
		return server;
	}
	//超时的时间
	public int getMessageReceiptTimeout(){
		return MessageReceiptTimeout;
	}
	//是否启用TLS加密
	public boolean isSignupEnabledTLS(){
		// Stored value read through booleanValue on each call; nothing is cached here.
		return XingeDatabase.SDKConfiguration.SignupServerTLSEnabled.booleanValue();
	}
}
