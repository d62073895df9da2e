/*
 * Fetches and updates per-conversation notification settings (alert, information, sound, vibrate)
 * over the channel and mirrors them into the local database. getAllSettings sends an
 * AlertDetailGetIQ, and SettingCallBackImp handles the reply. The reply entry for "all" becomes
 * global "0"/"1" settings under the KEY_ constants, while other jids get a per-jid notify flag
 * and, when alert is "false", a DisturbList entry. updateValue sends a single-field
 * AlertUpdateSetIQ chosen by one of the bit-valued constants. Both send paths do nothing unless
 * the channel exists and has a valid user connection.
 */
package com.ixlerix.connect.channel.setting;

import java.util.List;

import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.base.IXingePacket;
import com.ixlerix.connect.channel.base.IXingePacketListener;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.protocal.iq.msgReminder.AlertDetailGetIQ;
import com.ixlerix.connect.channel.protocal.iq.msgReminder.AlertDetailResultIQ;
import com.ixlerix.connect.channel.protocal.iq.msgReminder.AlertUpdateSetIQ;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

public class SettingManager {

	/**
	 * The values 1, 2, 4 and 8 are distinct bits, but updateValue matches exactly one of them per
	 * call.
	 */
	public static final int Alert = 1;
	public static final int Information = 2; 
	public static final int Vibrate = 8;
	public static final int Sound = 4;

	
	/**
	 * Keys for the global settings written by the "all" branch below; each is stored as "0" or
	 * "1".
	 */
	public static final String KEY_IS_NEW_NOTIFY = "new_notify";
	public static final String KEY_IS_NOTIFY = "msg_notify_mode";
	public static final String KEY_IS_VIBRATE = "vibrate_notify";
	public static final String KEY_IS_SOUND = "sound_notify";
	
	public static SettingManager mInstance;
	
	private SettingManager(){
		
	}
	
	/**
	 * Lazily created on the first call.
	 */
	public static SettingManager getInstance(){
		if(mInstance == null){
			mInstance = new SettingManager();
		}
		return mInstance;
	}
	
	public void getAllSettings(){
		XingeChannel channel = XingeConnectImpl.getInstance().getChannel();
		if(channel!=null&&channel.isValidUserConnection() ){
			channel.sendIQSync(new AlertDetailGetIQ(), new SettingCallBackImp());
		}
		
	}
	
	/**
	 * Returns the result of channel.sendIQ, or -1 when there is no usable connection. The value
	 * goes into the slot picked by nStatus, and the other slots are empty strings, e.g. Sound with
	 * "false" builds AlertUpdateSetIQ(jid, "", "", "false", "").
	 */
	public int updateValue(String jid,int nStatus, String value, XingeIQCallback callback){

		XingeChannel channel = XingeConnectImpl.getInstance().getChannel();
		if(channel!=null&&channel.isValidUserConnection() ){
			AlertUpdateSetIQ iq = null;
			switch(nStatus){
			case Alert:
				iq = new AlertUpdateSetIQ(jid,value,"","","");
				break;
			case Information:
				iq = new AlertUpdateSetIQ(jid,"",value,"","");
				break;
			case Sound:
				iq = new AlertUpdateSetIQ(jid,"","",value,"");
				break;
			case Vibrate:
				iq = new AlertUpdateSetIQ(jid,"","","",value);
				break;
			}
			return channel.sendIQ(iq, callback);	
		}else{
			return -1;
		}
		
	}
	
	public static class SettingCallBackImp implements IXingePacketListener{


		@Override
		public void process(String sender, IXingePacket result) {
			if(result instanceof AlertDetailResultIQ){
				AlertDetailResultIQ iq = (AlertDetailResultIQ)result;
				List<AlertDetailResultIQ.AlertDetailResultItem> items = iq.getItems();
				for(AlertDetailResultIQ.AlertDetailResultItem item: items){
					String jid = item.jid;
					// Normalises the jid before lookup. Conference and both bulletin suffix
					// spellings are stripped. An "@im.example" jid whose user name is "all" becomes
					// "all", and any other keeps its full form with "(NATIVE)" appended.
					if(jid.contains("@conference.im.example")){
						jid = jid.replace("@conference.im.example", "");
					}
					else if(jid.contains("@im.example")){
						if(jid.startsWith("all@")){
							jid = "all";
						}
						else{
							jid += "(NATIVE)";
						}
					}else if(jid.contains("@bulletion.im.example")){
						jid = jid.replace("@bulletion.im.example", "");
					}
					else if(jid.contains("@bulletin.im.example")){
						jid = jid.replace("@bulletin.im.example", "");
					}
					// For the global entry, a null field leaves its setting untouched. An empty
					// field counts as "true". Only "false" (any case) stores "0", e.g. "" gives
					// "1" and "FALSE" gives "0".
					if("all".equalsIgnoreCase(jid)){
						if(item.alert!=null){
							if( item.alert.isEmpty()){
								item.alert = "true";
							}
							ImDbFacade.insertOrUpdateSetting(SettingManager.KEY_IS_NEW_NOTIFY, item.alert.equalsIgnoreCase("false")?"0":"1");
						}
						if(item.information!=null){
							if(item.information.isEmpty()){
								item.information = "true";
							}
							ImDbFacade.insertOrUpdateSetting(SettingManager.KEY_IS_NOTIFY, item.information.equalsIgnoreCase("false")?"0":"1");
						}
						
						if(item.vibrate!=null){
							if(item.vibrate.isEmpty()){
								item.vibrate = "true";
							}
							ImDbFacade.insertOrUpdateSetting(SettingManager.KEY_IS_VIBRATE, item.vibrate.equalsIgnoreCase("false")?"0":"1");
						}
						if(item.sound!=null){
							if(item.sound.isEmpty()){
								item.sound = "true";
							}
							ImDbFacade.insertOrUpdateSetting(SettingManager.KEY_IS_SOUND, item.sound.equalsIgnoreCase("false")?"0":"1");
						}
					}else{	
						// Per-jid entries differ from the global rule: notify is 1 only for "true"
						// (any case), so an empty or unknown alert value saves 0.
						if(item.alert!=null){
							ImDbFacade.saveNotify(jid, item.alert.equalsIgnoreCase("true")?1:0);
						}
						// Only additions happen here; a jid already in DisturbList stays there
						// even when a later reply says alert is "true".
						if(item.alert!=null && item.alert.equalsIgnoreCase("false")){
							if(!ChatConstant.DisturbList.containsKey(jid))
								ChatConstant.DisturbList.put(jid, jid);
						}
					}
				}
				
			}
		}
	}
}
