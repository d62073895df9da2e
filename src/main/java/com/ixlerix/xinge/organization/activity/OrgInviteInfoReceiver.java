/*
 * Refreshes the invitation screen when an "update_invite_info_action" broadcast names the group
 * being shown. It reloads that invited group from the local database, re-parses the inviter,
 * invitee and organization JSON into the activity's shared fields, and rewrites the three name
 * views.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.ixlerix.xinge.cms.InviteMemberCmsService;
import com.ixlerix.xinge.model.ContactInfo;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.organization.db.dao.InvitedGroupDao;

import java.util.List;

class OrgInviteInfoReceiver extends BroadcastReceiver {

	final OrgInviteGroupInfoActivity activity;
	
	OrgInviteInfoReceiver(final OrgInviteGroupInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
	      if (intent.getAction().equals("update_invite_info_action")) {
	    	  // A missing extra gives -1, so the positive check rejects it along with zero, and
	    	  // the equality check ignores broadcasts for other groups.
	    	  final int invite_id = intent.getIntExtra("invitegroup_id", -1);
	    	  int ingroup_id = activity.inviteGroup.getGroupid();
	          if (invite_id > 0 && invite_id == ingroup_id) {
	            List<InvitedGroup> lstInviteds = InvitedGroupDao.queryInvitedGroupByGid(context, invite_id);
	            // An empty query leaves the activity's fields and views unchanged.
	            if (lstInviteds.size() > 0) {
	              activity.inviteGroup = lstInviteds.get(0);
	              
	              
	              if (activity.inviteGroup != null) 
	              { 
	                InviteMemberCmsService  ims = InviteMemberCmsService.getInstance();
	                // Inviter and invitee are parsed from stored JSON strings with fastjson; the
	                // organization JSON goes through InviteMemberCmsService.
	                activity.fromUser = JSON.toJavaObject(JSON.parseObject(activity.inviteGroup.getFromJson()), ContactInfo.class);
	                activity.toUser = JSON.toJavaObject(JSON.parseObject(activity.inviteGroup.getToJson()), ContactInfo.class);
	                activity.organization = ims.parserOrg(activity.inviteGroup.getOrgJson()); 
	              }
	              
	            
	              // The views show the reloaded group name, the inviter's real name and the
	              // current user's name.
	              activity.groupNameView.setText(activity.inviteGroup.getName());
	          	  activity.inviterNameView.setText(activity.fromUser.getRealname());
		          activity.userNameView.setText(activity.currentUser.getName());
	            }
	          }
        }    
	}
}
