/*
 * Carries a chat room's type, id and a "true"/"false" notify status as a request. The static
 * on/off helpers fill a request with code 13 and hand it to NetManager for asynchronous execution.
 * The private instance method sends the status through the app's connection. On a completed reply
 * it stores the room's notify flag (0 for off, 1 for on) and keeps the in-memory DisturbList in
 * step.
 */
package com.ixlerix.xinge.im.netmanager;

import com.ixlerix.connect.base.netmanager.NetManager;
import com.ixlerix.connect.base.netmanager.OnConnetCallBack;
import com.ixlerix.connect.base.netmanager.Request;
import com.ixlerix.connect.base.netmanager.Response;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.xinge.XingeApplication;

public class ImChatRoomRequset extends Request {

	private String mRoomId;
	private String mRoomType;
	private String mStatus;
	
	/**
	 * Status strings sent to the server; the completion handler compares mStatus only against
	 * NOTIFY_OFF, so any other value is treated as on.
	 */
	private static final String NOTIFY_OFF= "false";
	private static final String NOTIFY_ON = "true";
	
	
	public void setmRoomId(String mRoomId) {
		this.mRoomId = mRoomId;
	}

	public void setmRoomType(String mRoomType) {
		this.mRoomType = mRoomType;
	}

	public void setmStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	public ImChatRoomRequset(int requsetCode) {
		super(requsetCode);
	}

	@Override
	public Response request() {
		return null;
	}
	
	@Override
	public void asyncRequest(OnConnetCallBack onCallBack) {
		
	}
	
	/**
	 * 設置群組消息通知
	 */
	private void setChatRoomNotifyStatus() {
		// With no live connection nothing is sent and no local state changes.
		if (XingeApplication.getInstance().getXingeConnect() != null) {
			
			XingeApplication.getInstance().getXingeConnect().sendSettingState(mRoomType, mRoomId, mStatus, 1,
					new XingeIQCallback() {

						@Override
						public void complete(String packetId, XingeIQ response) {
							// Local state changes only after the server reports completion; the
							// error callback is empty, so a failed call leaves the stored flag and
							// DisturbList as they were.
							if (mStatus.equals(NOTIFY_OFF)) {
								ManagedObjectFactory.ChatRoom.saveNotify(mRoomId, 0);
								// The containsKey checks make put and remove repeatable, so
								// applying the same setting twice leaves one entry (keyed and
								// valued by the room id) or none.
								if (!ChatConstant.DisturbList.containsKey(mRoomId)) {
									ChatConstant.DisturbList.put(mRoomId, mRoomId);
								}
							} else {
								ManagedObjectFactory.ChatRoom.saveNotify(mRoomId, 1);
								if (ChatConstant.DisturbList.containsKey(mRoomId)) {
									ChatConstant.DisturbList.remove(mRoomId);
								}
							}
						}

						@Override
						public void error(XingeIQ response) {

						}
					});
		}
	}
	
	/**
	 * Shared by the on/off helpers; each call builds a fresh request, so settings for different
	 * rooms never share fields.
	 */
	private static void setChatRoomNotifyStatus(String chatRoomtype, String roomid, String mStatus) {
		ImChatRoomRequset requset = new ImChatRoomRequset(13);
		requset.setmRoomId(roomid);
		requset.setmRoomType(chatRoomtype);
		requset.setmStatus(mStatus);
		
		NetManager.getInstance().executeAsync(requset);
	}

	/**
	 * 服务器开启群消息通知
	 * @param chatRoomtype
	 * @param roomid
	 */
	public static void setChatRoomNotifyOn(String chatRoomtype, String roomid) {
		setChatRoomNotifyStatus(chatRoomtype, roomid, NOTIFY_ON);
	}
	
	/**
	 * 服务器关闭群消息通知
	 * @param chatRoomtype
	 * @param roomid
	 */
	public static void setChatRoomNotifyOff(String chatRoomtype, String roomid) {
		setChatRoomNotifyStatus(chatRoomtype, roomid, NOTIFY_OFF);
	}
}
