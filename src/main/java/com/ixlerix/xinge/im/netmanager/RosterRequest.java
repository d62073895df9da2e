/*
 * Sends friend-list presence actions over the app's connection. The static helpers fill a request
 * with code 10 (remove), 12 (add by uid) or 15 (accept) and pass it to NetManager.executeAsync,
 * and asyncRequest dispatches on that code. Any other code is ignored, and request() returns null.
 */
package com.ixlerix.xinge.im.netmanager;

import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.netmanager.OnConnetCallBack;
import com.ixlerix.connect.base.netmanager.Request;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.oldProtocal.XingePresence;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.manager.UserManager;

public class RosterRequest extends Request {

	/**
	 * Contact jid used by remove and accept; add identifies the target by mUid instead.
	 */
	private String mJid;
	private String mName;
	private int mUid;
	private String message;
	
	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public int getmUid() {
		return mUid;
	}

	public void setmUid(int mUid) {
		this.mUid = mUid;
	}

	public String getmName() {
		return mName;
	}

	public void setmName(String mName) {
		this.mName = mName;
	}

	public String getmJid() {
		return mJid;
	}

	public void setmJid(String mJid) {
		this.mJid = mJid;
	}

	public RosterRequest(int requestCode) {
		super(requestCode);
	}

	@Override
	public Response request() {
		return null;
	}
	
	@Override
	public void asyncRequest(OnConnetCallBack onCallBack) {
		
		// The connection is read when the request runs, so with no connection at that moment
		// nothing is sent.
		IXingeConnect xingeConnect = XingeApplication.getInstance().getXingeConnect();
		
		if (xingeConnect != null) {
			switch (requestCode) {
			case 10:
				deleteRoster(xingeConnect);
				break;
				
			case 12:
				addRoster(xingeConnect);
				break;
				
			case 15:
				acceptAddRoster(xingeConnect);
				break;

			default:
				break;
			}
		}
	}
	
	
	private void deleteRoster(IXingeConnect xingeConnect){
		// Remove sends an unsubscribe presence together with the target jid.
		XingePresence response = new XingePresence(XingePresence.Type.unsubscribe);
		xingeConnect.sendRemoveRosterPresence(response, mJid);
	}
	
	
	private void addRoster(IXingeConnect xingeConnect){
		// Add sends the target uid as a string, the target name, the current user's name read from
		// preferences and the greeting message.
		xingeConnect.sendAddRosterPresenceByUid(String.valueOf(mUid), mName, UserManager.getInstance().getUserFromSP().getName(),message);
	}
	
	
	private void acceptAddRoster(IXingeConnect xingeConnect){
		// Accept replies with a subscribed presence plus the requester's jid and name.
		XingePresence response = new XingePresence(XingePresence.Type.subscribed);
		xingeConnect.sendAcceptPresence(response, mJid, mName);
	}
	
	
	/**
	 * 删除好友
	 * @param jid
	 */
	public static void deleteRoster(String jid){
		RosterRequest req = new RosterRequest(10);
		req.setmJid(jid);
		
		NetManager.getInstance().executeAsync(req);
	}
	
	/**
	 * 添加好友
	 * @param uid
	 * @param name
	 * @param message
	 */
	public static void addRosterByUid(int uid, String name, String message){
		RosterRequest req = new RosterRequest(12);
		req.setMessage(message);
		req.setmUid(uid);
		req.setmName(name);
		
		NetManager.getInstance().executeAsync(req);
	}
	
	
	/**
	 * 接受验证
	 * @param jid
	 * @param name
	 */
	public static void acceptAddRoster(String jid, String name){
		RosterRequest req = new RosterRequest(15);
		req.setmJid(jid);;
		req.setmName(name);
		NetManager.getInstance().executeAsync(req);
	}

}
