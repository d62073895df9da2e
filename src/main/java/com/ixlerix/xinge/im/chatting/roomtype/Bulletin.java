/*
 * Controller for an organization group's bulletin room. The title is the bulletin_name resource
 * followed by the group name in 【】 brackets. In send mode, setting a group swaps chatroom for the
 * bulletin room found by the group id. In show mode the passed room is kept and the edit panel is
 * hidden. History lookups use the room id or the group's org id with the bulletin domain, and
 * checkIsAdmin blocks users who fail the admin check on top-level groups.
 */
package com.ixlerix.xinge.im.chatting.roomtype;

import android.content.Context;
import android.os.Bundle;

import com.cynovel.java.string.Common;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.UserSharedPreferencesHelper;
import com.ixlerix.xinge.common.widget.ToastFactory;
import com.ixlerix.xinge.im.activity.DetailSetActivity;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dbmanager.UserCursorManager;

@SuppressWarnings("rawtypes")
public class Bulletin extends BaseRoomControl{
	
	public Bulletin(XingeChatRoom chatroom, Context ctx) {
		super(chatroom, ctx);
		// Copies the room id and name into the org fields; the context-only constructor skips this
		// and has no room yet.
		initdata();
	}
	
	public Bulletin(Context context) {
		super(context);
	}
	
	/**
	 * Call order matters: setSendMode must come before setmGroup, because in the default show mode
	 * no bulletin room is looked up.
	 */
	public void setmGroup(OrgGroup mGroup) {
        super.setmGroup(mGroup);
        if(!isShowMode()){
        	startBulletin();
        }
    }
	
	private void initdata(){
		final String roomId = chatroom.getData().getRoomId();
		chatroom.setOrgId(roomId);
		final String roomName = chatroom.getData().getRoomName();
		chatroom.setOrgName(roomName);
	}
	
	
	private void startBulletin(){
		
		if(mGroup != null) {
            final String orgCode = String.valueOf(mGroup.getId());
            if (!Common.isNullOrEmpty(orgCode)) {
				// chatroom is replaced by the lookup result only when that result is not null.
				final XingeChatRoom room = XingeSUC.getInstance().getBulletinRoom(orgCode);
				if(room != null){
					chatroom = room;
					chatroom.setOrgId(orgCode);
					chatroom.setOrgName(context.getString(R.string.bulletin_name) + "【" + mGroup.getName() +"】");
				}
            }
        }
		}
	
	/**
	 * With a group, this cleans the group name, wraps it unless the bracketed prefix is already
	 * there, and writes it back to chatroom. Without a group, it does the same with the stored
	 * room name but does not write it back. For example, with the prefix "B", a group named
	 * "B(Sales)" becomes "Sales" and then "B【Sales】".
	 */
	@Override
	public String getRoomName() {
	    String fullName;
	    
	    if(mGroup != null) {
	        fullName = mGroup.getName();
	        fullName = chkBulletinName(fullName);
	        if(!fullName.contains(context.getResources().getString(R.string.bulletin_name)+"【")) {
                fullName = context.getResources().getString(R.string.bulletin_name)+"【" + fullName +"】";
            }
	        chatroom.setRoomName(fullName);
	    }
	    else {
	       fullName = chatroom.getData().getRoomName();
	       fullName = chkBulletinName(fullName);
	       if(!fullName.contains(context.getResources().getString(R.string.bulletin_name)+"【")) {
               fullName = context.getResources().getString(R.string.bulletin_name)+"【" + fullName +"】";
           }
	    }
	    
	    return fullName;
	}
	
	/**
	 * This removes "B(" and cuts at the last ")", so "B(Sales)" gives "Sales". No cut is made if
	 * no ")" is left after the removal.
	 */
	private String chkBulletinName(String name) {
	    String reName = name;
	    
	    if(reName.contains(context.getString(R.string.bulletin_name)+"(")){
            // replace removes every occurrence of the prefix and not only the first.
            reName = reName.replace(context.getString(R.string.bulletin_name)+"(", "");
            final int end = reName.lastIndexOf(")");
            if(end >= 0){
                reName = reName.substring(0, end);
            }
	    }
	    
	    return reName;
	}
	

	@Override
	public int getRightButImage() {
		return R.drawable.btn_bulletin;
	}

	@Override
	public Bundle getRightBtnParamer() {
		Bundle mbundle = new Bundle();
		// This key is all lowercase, unlike ChattingConst.KEY_CHAT_ROOM_ID, so the receiving
		// screen has to read "chatroomid".
		mbundle.putString("chatroomid",
				chatroom.getData().getRoomId());
		
		mbundle.putString("type", "bulletin");
		return mbundle;
	}

	@Override
	public Class getRightBtn2Class() {
		return DetailSetActivity.class;
	}
	
	@Override
	public void toOtherActivity(String roomId) {
		
	}

	@Override
	public String getLoadMoreMsgChatType() {
		return "bulletin";
	}

	@Override
	public String getLoadMoreRoomId() {
		String roomId;
		
		// Show mode builds the id from the loaded room, while send mode reads the group's org id,
		// so send mode needs setmGroup to have run first.
		if(isShowMode()){
			roomId = chatroom.getData().getRoomId() + "@bulletin.ixlerix.com";
		}else{
			roomId = mGroup.getOrgId() + "@bulletin.ixlerix.com";
			
		}
		return roomId;
	}

    /**
     * Only top-level groups (parent id 0) with a nonzero org id are checked. An admin code of 1 or
     * 0 shows a toast and returns false; any other code, and every other group, returns true.
     * mGroup must be set, and the user lookup by the saved mobile number must find a user.
     */
    public boolean checkIsAdmin() {
        UserInfo mUser = null;
        if(mGroup.getParentId() == 0) {
            mUser = UserCursorManager.getInstance().queryUserByMobile(context, UserSharedPreferencesHelper.getMobile());
            
            final int orgId = mGroup.getOrgId();
            if( orgId != 0) {
                final int code = ImUtils.isGroupAdmin(context, orgId, mUser.getuID());
                
                if(code != 1){
                    if(code == 0){
                        ToastFactory.showToast(context, context.getString(R.string.out_of_manager));
                        return false;
                    }
                } else {
                    ToastFactory.showToast(context, context.getString(R.string.out_of_organization));
                    return false;
                }
            }
        }
        
        return true;
    }

    @Override
    public boolean ishiddenEditPannel() {
        
        // The edit panel is hidden only in show mode, so a bulletin can be written only in send
        // mode.
        return isShowMode();
    }
}
