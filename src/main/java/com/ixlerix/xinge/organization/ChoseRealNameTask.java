/*
 * Confirms joining an invited group under a chosen real name. On a 0 reply it removes the local
 * invitation, reloads the user's data from the CMS, and then stores the real name on the local
 * member row for uid. It reports with type 11.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.model.InvitedGroup;
import com.ixlerix.xinge.organization.db.dao.InvitedGroupDao;
import com.ixlerix.xinge.organization.db.dao.MemberDao;

class ChoseRealNameTask extends JJRunnable {
    final OrganizationManager2 owner;
    final Context context;
    final InvitedGroup invite;
    final String realName;
    final int uid;
    
    ChoseRealNameTask(OrganizationManager2 owner, Context context, InvitedGroup invite,
        String realName, int uid) {
        super();
        this.owner = owner;
        this.context = context;
        this.invite = invite;
        this.realName = realName;
        this.uid = uid;
    }
    
    @Override
    public void run() {
        // 200 is this task's failure value, not the -1 the other tasks use, so a type 11 listener
        // sees 200 when the network call fails.
        int resultCode = 200;
        try {
            String result = LoginManager.getInstance().confirmJoinOrg(context, invite, realName, true);
            resultCode = LoginManager.getInstance().getResultCode(result);
            if (resultCode == 0) {
                // The invitation is deleted only after the server confirmed the join, so a failed
                // confirm leaves it available to retry.
                InvitedGroupDao.deleteInvitedGroup(context, invite);
                Logger.iForOrganization("HW_ORG 555 get group from cms!");
                LoginManager.getInstance().updateDBUserInfoFromCMS(context);
                MemberDao.getInstance().updateRealNameByUid(context, uid, realName);
            }
        } catch (NetworkException e) {
            resultCode = 200;
        }
        owner.postResponse(resultCode, 11);
    }
}
