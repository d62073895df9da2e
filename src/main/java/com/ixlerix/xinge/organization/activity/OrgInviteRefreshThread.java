/*
 * Re-syncs the invited organization's structure from the server, then, depending on
 * activity.requestType, fills activity.member or activity.organization. It always ends by posting
 * one message to activity.handler, whose handleMessage closes the dialog and acts on the code.
 * Request types 100 to 102 copy themselves into msg.what; any other type leaves it at 0, which the
 * handler ignores. activity.organization must be non-null, since its org id is read before the
 * try.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Message;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.OrganizationCmsService;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.MemberInfo;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.model.Organization;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

import java.util.List;

import org.json.JSONException;

class OrgInviteRefreshThread extends Thread {

	final OrgInviteGroupInfoActivity activity;
	
	OrgInviteRefreshThread(final OrgInviteGroupInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		super.run();
		// Created before the try so a message is still sent after a NetworkException; msg.what is
		// then 0 and the handler only closes the dialog.
		Message msg = new Message();
		
	      List<Organization> recordList = OrganizationDao.queryByOrgId(activity.context,
	          activity.organization.getOrgid());
	      // Version 0 is sent to the server when no local record exists.
	      int orgversion = 0;
	      if (recordList.size() > 0) {
	        orgversion = recordList.get(0).getVersion();
           }
         try {
   			 ApiResult2  rev = ActionConstants.getInstance().getGroupStructByGroupIdFromCms(activity.context,
   		            activity.organization.getGrpid(), orgversion);
   	         Logger.iForOrganization("parserOrgStruct RequestClickThread");
   			 // parserOrgStruct writes to the local database, so lstOrg is queried afterwards and
   			 // case 102 sees the updated record.
   			 ActionConstants.getInstance().parserOrgStruct(activity.context, rev,false, true);
   		     List<Organization> lstOrg = OrganizationDao.queryByOrgId(activity.context, activity.organization.getOrgid());
   		     switch (activity.requestType) {
   	           case 100:
   	            msg.what = 100;
   	             // Case 100 fetches the inviter's member info within the invited group.
   	             String retString = OrganizationCmsService.getInstance()
   	                  .getMemberInfoFromCMS(activity.context, activity.group.getId(), activity.fromUser.getUid());
   	             ApiResult2 rrst = OrganizationCmsService.getInstance().getJsonModel(retString);
   	             
   	            if (rrst.getCode() == 0) {
   	              // If a JSONException is caught, custom stays empty and MemberInfo is built from
   	              // an empty object.
   	              JSONObject custom = new JSONObject();
   	              try {
   		                custom = JSON.parseObject(rrst.getRawData()
   		                    .getJSONObject("memberinfo").toString());
   	                
   	              } catch (JSONException e) {
   	                e.printStackTrace();
   	              }
   	              MemberInfo mi = JSON.toJavaObject(custom, MemberInfo.class);
   	              OrgMember mem = new OrgMember(mi);
   	              // Both names are set from the inviter's real name; a non-zero code leaves
   	              // activity.member as it was.
   	              mem.setName(activity.fromUser.getRealname());	
   	              mem.setRealName(activity.fromUser.getRealname());
                  activity.member = mem;
                 
   	            }
	            
   	            break;
   	          case 101:
   	            msg.what = 101;
   	            // Case 101 finds the invited member by the current user's mobile in the group,
   	            // takes the first match and gives it the invitee's real name.
   	            List<OrgMember> lstMems =  OrganizationManager.getInstance().queryInvitedByGroupIdMobile(activity.context, activity.group.getId(), activity.currentUser.getMobile());
   	            if (lstMems.size() > 0) {
   	              activity.member = lstMems.get(0);
   	              activity.member.setRealName(activity.toUser.getRealname());
	            }
	            break;
   	            case 102:
   	              msg.what = 102;
   	              if (lstOrg.size() > 0) {
   	                // The previous object's grpid is carried over onto the reloaded local record.
   	                int tempgrpid = activity.organization.getGrpid();
   	                activity.organization = lstOrg.get(0);
   	                activity.organization.setGrpid(tempgrpid);
   	              }
   	        
	            break;
	                
	          default:
	            break;
	   	        }			
		} catch (NetworkException e) {
			e.printStackTrace();
		}		
      // Reached after success or a NetworkException; other exceptions skip the send.
      activity.handler.sendMessage(msg);		
	}
}
