/*
 * Holds the settings for one XMPP channel: a list of candidate servers with a cursor into it, the
 * user parts that form a XingeJid, the token, and the timeouts. addDefaultServer adds servers and
 * stamps each one with the current port and TLS choice. On failover, nextServer moves the cursor
 * and getServerInfo wraps it back to the first entry. The whole object can be dumped as JSON
 * through fastjson.
 */
package com.ixlerix.connect.channel;

import android.annotation.SuppressLint;

import com.alibaba.fastjson.JSON;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.model.XMPPServerInfo;
import com.ixlerix.connect.channel.model.XingeJid;

import java.util.ArrayList;
import java.util.List;

public class ChannelConfiguration {

	private List<XMPPServerInfo> serverAddresses = new ArrayList<XMPPServerInfo>();
	/**
	 * Index of the server in use. nextServer may push it past the end of the list, and
	 * getServerInfo resets it to 0 when that happens.
	 */
	protected int currentServer = 0;
	private String xmppUserName;
    private String xmppResource;
    private String xmppCarrier;
    private String xmppUserToken = "Jean";
    private boolean isSSOEnabled = true;
    /**
     * Defaults to MsgTime, 3000. IQTime is ten times that, 30000, and ChannelPacket uses these two
     * constants as its reply waits in milliseconds.
     */
    private long timeout = MsgTime;
    private long Timeout4ConnectionActivity = 3*60;
    public static final long MsgTime = 3000;
    public static final long IQTime = MsgTime * 10;
    private String mDefaultServerPort = "5222";
    private boolean mEnabledTLS = false;//是否使用TLS加密
    
    public long getTimeout4ConnectionActivity() {
		return Timeout4ConnectionActivity;
	}
	
	/**
	 * if isEnabledTLS is true => protocol is xmpps
	 * @param host
	 */
	public void addDefaultServer(String host) {
		// Port and protocol are read at the moment the server is added, so setDefaultServerPort
		// and setEnabledTLS must be called first. Changing them later does not affect entries
		// already in the list.
		XMPPServerInfo server = new XMPPServerInfo();
		server.setHost(host);
        server.setPort(mDefaultServerPort);		
		if(this.isEnabledTLS()){//是否使用TLS加密
			server.setProtocol("xmpps");//ensure protocal is xmpps
		}else{
	        server.setProtocol("xmpp");//ensure protocal is xmpp
	        }
        // The duplicate check relies on XMPPServerInfo equality, so adding the same host twice
        // leaves one entry only if that equality matches them.
        if (!this.serverAddresses.contains(server)) {
			this.serverAddresses.add(server);
		}
	}
	
	public void clearHost(){
		if(serverAddresses != null){
			serverAddresses.clear();
		}
	}
	
	public String getCarrier() {
        return xmppCarrier;
    }
	
	public String getResource() {
        return xmppResource;
    }
	
	public XMPPServerInfo getServerInfo() {

		if(serverAddresses == null || serverAddresses.isEmpty()) {
			
			// With no servers, a fresh empty XMPPServerInfo is returned and not stored, so callers
			// never receive null.
			return new XMPPServerInfo();
			
		} else {
			// Example: with two servers and currentServer at 1, nextServer makes it 2. This check
			// then turns it to 0, so the first server is used again.
			if (currentServer >= serverAddresses.size()) {
				currentServer = 0;
			}

			XMPPServerInfo server = this.serverAddresses.get(currentServer);
			return server;
		}
	}
	
	public long getTimeout(){
        return timeout;
    }
	
	public XingeJid getUser() {
        // All three parts are required. If any one is unset, the method logs them and returns
        // null, so callers must handle a missing user.
        if (getUserName() == null || getCarrier() == null || getResource() == null) {
            Logger.iForImModule("NOT VALID USER! username:" + getUserName() + " carrier:" + getCarrier() + " resource:" + getResource());
            return null;
        }
        
        return new XingeJid(getUserName(), getCarrier(), getResource());
    }
	
	public String getUserName(){
	    Logger.iForImModule("HW_PASSPORT getUserName = " + xmppUserName);
        return xmppUserName;
    }
	
	public String getUserToken(){
	    Logger.iForImModule("HW_PASSPORT getUserToken");
        return xmppUserToken;
    }
	
	public boolean isDebugEnabled(){
	    return Logger.isEnabled();
    }
	
	/**
     * Returns if TLS is enabled.
     */
    public boolean isEnabledTLS() {
        return mEnabledTLS;
    }
    
    public boolean isSSOEnabled(){
        return isSSOEnabled;
    }
	
	/**
	 * set next server to use
	 */
	public void nextServer() {
		this.currentServer++;
	}
	
	public void setCarrier(String xmppCarrier){
	    this.xmppCarrier = xmppCarrier;
    }
	
	/**
     * Sets the default port of the target server. For example, 5222.
     *
     * @param port
     *            the port
     */
	public void setDefaultServerPort(String port) {
	    mDefaultServerPort = port;
    }
	
	/**
     * Sets if TLS is used for the servers added afterwards.
     *
     * @param isUseTLS
     *            whether TLS is used
     * @see #addDefaultServer(String)
     */
    public void setEnabledTLS(boolean isUseTLS) {
        mEnabledTLS = isUseTLS;
    }
	
	public void setResource(String xmppResource){
	    this.xmppResource = xmppResource;
    }
	
	@SuppressLint("NewApi")
    public void setUserName(String userName){
	    Logger.iForImModule("HW_PASSPORT setUserName = " + userName);
	    this.xmppUserName = userName;
	}
	
	public void setUserToken(String userToken){
	    Logger.iForImModule("HW_PASSPORT token updated");
	    this.xmppUserToken = userToken;
	}
	
	public String toJsonString(){
	    return JSON.toJSONString(this);
	}
}
