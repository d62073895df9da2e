/*
 * Keeps the locally stored chat-room list in step with the server, using a version string saved in
 * DBSetting under a key scoped to the user. getChatRoomStores sends a RoomStoreListGetIQ carrying
 * the last saved version. SettingCallBackImp compares the reply's version with the stored one.
 * Only when they differ does it save the new version and then either clear all stored collections,
 * if the list is empty, or batch-insert the returned items.
 */
package com.ixlerix.connect.channel.setting;

import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.base.IXingePacket;
import com.ixlerix.connect.channel.base.IXingePacketListener;
import com.ixlerix.connect.channel.protocal.iq.roomManage.RoomStoreListGetIQ;
import com.ixlerix.connect.channel.protocal.iq.roomManage.RoomStoreListResultIQ;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.database.dbmanager.CurrentUserInfoMg;

public class RoomStoreManager {

	private final static String VersionString = "xinge_store_chatroom_version";
	public RoomStoreManager(){
		
	}
	
	/**
	 * A uid of 0 gives the bare key; otherwise the uid is prefixed, e.g. uid 42 gives
	 * "42_xinge_store_chatroom_version", so each account tracks its own version.
	 */
	static String getVersionString(){
		int uid = CurrentUserInfoMg.getUserUid(XingeConnectContext.getAppContext()); 
		if( uid == 0){
			return VersionString;
		}else{
			return uid + "_"+VersionString;
		}
	}
	
	public void getChatRoomStores(){
		XingeChannel channel = XingeConnectImpl.getInstance().getChannel();
		if(channel!=null&&channel.isValidUserConnection() ){
			String version = DBSetting.get(getVersionString());
			// When no version has been saved yet, the setting is null and the request goes out
			// with "0".
			if( version==null || "0".equalsIgnoreCase(version)){
				version = "0";
			}
			channel.sendIQSync(new RoomStoreListGetIQ("groupchat",version), new SettingCallBackImp());
		}
		
	}
	
	public static class SettingCallBackImp implements IXingePacketListener{

	
		@Override
		public void process(String sender, IXingePacket result) {
			if(result!=null && (result instanceof RoomStoreListResultIQ)){
				RoomStoreListResultIQ itemResult = (RoomStoreListResultIQ)result;
				String version= DBSetting.get(getVersionString());
				if(version == null)
					version = "0";
				// Versions are compared case-insensitively; an equal version means nothing is
				// written at all.
				if(!version.equalsIgnoreCase(itemResult.version) ){
					DBSetting.set(getVersionString(), itemResult.version);
					// A new version with an empty list is taken as "no rooms", so every stored
					// collection is deleted rather than left stale.
					if(itemResult.storeitems.isEmpty() ){
						ImDbFacade.deleteAllCollections();
					}else{
						ImDbFacade.batchInsertItems(itemResult.storeitems);
					}
				}
				
			}
		}
		
	}
}
