/*
 * Holds the state of one VoIP call and, when asked, writes it to chat history as a call record.
 * The constructor stamps the call time, shifted by a stored server time difference.
 * persistenceSelf derives the talk length from mTalkTime and the mobile data used from the send
 * and receive sizes, then stores a call message. When a chat room with the remote user exists, it
 * also points that room's last message at the record and broadcasts a refresh.
 */
package com.ixlerix.xinge.voip.receiver;

import android.content.Intent;

import com.google.common.base.Strings;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.connect.database.dbTable.DBSetting;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.voip.util.Debugger;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;

public class CallItem implements Serializable {

    /**
     * Moment talking began; it stays null until then, and persistenceSelf then records a length of
     * zero.
     */
    public Date mTalkTime;
    /**
     * Set in the constructor to the local time minus the stored server difference; see
     * justCallStartTime.
     */
    public Date mCallTime;
    public CallType mType;
    public CallState mState;
    public String mStackHandle;
    public String mCallId;
    public String mRemoteAccount;
    public HashMap<String,String> mParam;
    public int mCount;
    public int mRegCount;
    public int mFlag;
    public String mItemId;
    /**
     * CallStack unboxes this flag, so the constructor sets it to false rather than leaving it
     * null.
     */
    public Boolean bActive;
    public Boolean bComingCall;
    public int mNotifyState;
    public int mReCode;
    public String mReDomain;
	/**
	 * Byte counts kept as decimal strings; persistenceSelf parses them only when mWifi is false.
	 */
	public String mSendSize;
	public String mRcvSize;
	public boolean mWifi;
    
    public static enum CallType {
		Call_Type_Normal,
		Call_Type_Push
	}

	public static enum CallState{
    	Call_State_Invalid,
        Call_State_OutCalling,
    	 Call_State_Coming,
    	 Call_State_Ring,
    	 Call_State_Talking,
    	 Call_State_Hold,
    	 Call_State_BeHold,
    	 Call_State_Destroy
     }
    

    public CallItem() {
    	mCallTime = new Date(justCallStartTime(new Date().getTime()));
		bActive = false;
		bComingCall = false;
		mNotifyState = -1;
		mWifi = false;
    }
    
	private static final long serialVersionUID = -3301318245055422288L;
	private final String Tag = "VoipService";

	public void persistenceSelf() {
		Logger.i(toString());
		// mRemoteAccount must hold a decimal integer; otherwise parseInt throws and nothing is
		// stored.
		String uid = ImUtils.uid2jid(Integer.parseInt(mRemoteAccount));
		long call_length = 0L;
		long length_start = (mTalkTime != null)?mTalkTime.getTime():0L;
		// Elapsed milliseconds since talking began, truncated to whole seconds: a talk that began
		// 90,500 ms ago gives 90.
		if(0 != length_start){
		    final Date now = new Date(System.currentTimeMillis() - length_start);  
		    call_length = now.getTime()/1000;
		}
		long packet_size = 0;
		// Each size is parsed on its own. A bad or oversized send value leaves the total at 0, and
		// the receive value is still added. On Wi-Fi the total stays 0.
		if(!mWifi){
			try {
				packet_size = (mSendSize != null)?Integer.valueOf(mSendSize):0;
			} catch (Exception e) {
				Debugger.e(Tag, e.getMessage());
			}
			
			try {
				packet_size += (mRcvSize != null)?Integer.valueOf(mRcvSize):0;
			} catch (Exception e) {
				Debugger.e(Tag, e.getMessage());
			}
		}
		
		
		// Direction is 0 for an incoming call and 1 for an outgoing one; size goes in whole
		// kilobytes, e.g. 3000 + 2000 bytes = 5000 / 1024 = 4.
		DBChatMessage dbChatMsg = ManagedObjectFactory.ChatMessage.setVoipControlMsg(uid, bComingCall ? 0 : 1, mCallTime.getTime(), call_length, packet_size/1024);
		
        XingeChatMember member = new XingeChatMember(uid);
        XingeChatRoom chatRoom = XingeSUC.getInstance().getChatRoom(member);
        // Without an existing chat room the message is still stored, but there is no last-message
        // update and no refresh broadcast.
        if (chatRoom != null) {
            try {
                ManagedObjectFactory.ChatRoom.directUpdateLastMessage(chatRoom.getData().getRoomId(), dbChatMsg.getMessageId());
            } catch (Exception e) {
            	e.printStackTrace();
            	Debugger.e(Tag, e.toString());
            }
            Debugger.i(Tag,"update conversion record");
            Intent intent = new Intent(VoipBroadCastReciver.Intent_Action_Fresh_After_Voip);
			XingeApplication.getInstance().sendBroadcast(intent);
        }
		
		
	}
	
	
	public String toString() {        
        return "mType:" + mType + "," + "mState:" + mState + "," + "mStackHandle:" 
        		+ mStackHandle + "," + "\n" + "mCallId:" + mCallId + "," + "mRemoteAccount:" 
        		+ mRemoteAccount + "," + "mTalkTime:" + ((mTalkTime != null) ? mTalkTime.getTime() : "null") + "," + "\n" 
        		+ "mCallTime:" + ((mCallTime != null) ? mCallTime.getTime() : "null") 
        		+ "," + "mParam:" + ((mParam != null) ? mParam.toString() : "null") + "," + "mCount:" + mCount + "," + "\n"
        		+ "mRegCount:" + mRegCount + "," + "mFlag:" + mFlag + ","	+ "mItemId:" + mItemId + "," 
        		+ "\n" + "bActive:" + bActive + "," + "bComingCall:" + bComingCall + "," + "mNotifyState:" + mNotifyState + "," + "\n" 
        		+ "mReCode:" + mReCode + "," + "mReDomain:" + mReDomain + "," + "mSendSize:" + mSendSize + "," + "\n" 
        		+ "mRcvSize:" + mRcvSize + "," + "mWifi:" + mWifi;
    }
	
	/**
	 * Subtracts the difference stored in settings under this key; with nothing stored the time
	 * comes back unchanged. For example, 1,000,000 with a stored 300 gives 999,700. A non-numeric
	 * stored value makes parseLong throw.
	 */
	public static long justCallStartTime(long time) {
        String time_difference = DBSetting.get("com.ixlerix.im.server.differentvalue");
        long difference = 0L;
        if (!Strings.isNullOrEmpty(time_difference))
            difference = Long.parseLong(time_difference);
        return  time-difference;
    }
	
}
