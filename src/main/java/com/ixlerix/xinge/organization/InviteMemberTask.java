/*
 * Invites a person by mobile number and name into group groupID on the CMS and reports the reply's
 * code with type 14. getAlterMsgId maps a 0 for type 14 to invite_group_send.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.cms.ActionConstants;

class InviteMemberTask extends JJRunnable {
    final OrganizationManager2 owner;
    final Context context;
    final String mobile;
    final String name;
    final int groupID;
    
    InviteMemberTask(OrganizationManager2 owner, Context context, String mobile, String name,
        int groupID) {
        super();
        this.owner = owner;
        this.context = context;
        this.mobile = mobile;
        this.name = name;
        this.groupID = groupID;
    }
    
    @Override
    public void run() {
        int resultCode = -1;
        try {
            String result = ActionConstants.getInstance().inviteJoinGroup2Cms(context, mobile, name, groupID);
            // The code comes from the parsed JSON model rather than a getResultCode helper. If a
            // NetworkException is thrown first, resultCode keeps its initial -1.
            resultCode = ActionConstants.getInstance().getJsonModel(result).getCode();
            
        } catch (NetworkException e) {
        }
        
        owner.postResponse(resultCode, 14);
    }
}
