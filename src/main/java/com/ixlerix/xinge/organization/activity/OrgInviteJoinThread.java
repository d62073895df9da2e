/*
 * Confirms joining the invited organization on a background thread. On result code 0 it deletes
 * the local invitation record, removes any local copy of the organization and posts code 104 to
 * the activity's handler; a NetworkException goes to showNetworkError.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Message;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.organization.db.dao.InvitedGroupDao;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

class OrgInviteJoinThread extends Thread {

	final OrgInviteGroupInfoActivity activity;
	
	OrgInviteJoinThread(final OrgInviteGroupInfoActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		try {		
		  String info = LoginManager.getInstance().confirmJoinOrg(activity.getApplicationContext(), activity.inviteGroup, activity.currentUser.getName(), false);
		  // Any code other than 0 posts nothing, so the handler receives no message for that
		  // outcome.
		  if (LoginManager.getInstance().getResultCode(info) == 0) {
				long success = InvitedGroupDao.deleteInvitedGroup(activity.context, activity.inviteGroup);
				// The organization is removed only when it is known and already present in the
				// local database.
				if(activity.organization != null &&  OrganizationDao.queryByOrgId(activity.context, activity.organization.getOrgid()).size() > 0)
				     ActionConstants.getInstance().deleteOrg(activity.context, activity.organization.getOrgid());
				// Code 104 is posted only when the deletion result is not -1.
				if (success != -1) {
					Message msg = new Message();
					msg.what = 104;
					activity.handler.sendMessage(msg);
				}
		  }
		} catch (NetworkException e) {
			e.printStackTrace();
			// For one specific server message the stale invitation record is also deleted locally
			// before the error is shown.
			if(e.getMessage().equalsIgnoreCase("\u9080\u8bf7\u4fe1\u606f\u9519\u8bef\u6216\u8005\u5df2\u7ecf\u88ab\u79fb\u9664\u3002")){
				InvitedGroupDao.deleteInvitedGroup(activity.context, activity.inviteGroup);
			}
			activity.showNetworkError(e);	
		}
	}
	
	
}
