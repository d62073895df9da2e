/*
 * Saves a member's open-mobile setting and reports with type 15. Invited members (non-zero
 * inviteId) go through the invite-member CMS update and MemberDao.updateInvitedMember. Other
 * members go through the org-member open-mobile call for orgId and MemberDao.updateMember. A 0
 * reply followed by a local write returning -1 becomes -1, and any exception is logged and becomes
 * -1.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;

import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.InviteMemberCmsService;
import com.ixlerix.xinge.cms.OrgMemberCmsService;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.db.dao.MemberDao;

class UpdateOpenMobileTask extends JJRunnable {
    final OrganizationManager2 owner;
    final OrgMember member;
    final Context context;
    final int orgId;
    
    UpdateOpenMobileTask(OrganizationManager2 owner, OrgMember member, Context context, int orgId) {
        super();
        this.owner = owner;
        this.member = member;
        this.context = context;
        this.orgId = orgId;
    }
    
    @Override
    public void run() {
        int resultCode = -1;
        try {
            // The branch test is reversed from the other member tasks: the non-zero inviteId case
            // comes first here.
            if (member.getInviteId() != 0) {
                String result = InviteMemberCmsService.getInstance().doUpdateInviteMemberOnCMS(context,
                        member);
                resultCode = InviteMemberCmsService.getResultCode(result);
                if (resultCode == 0) {
                    // Invited members are stored through a separate DAO method from regular
                    // members, so the two branches must not swap update calls.
                    long i = MemberDao.getInstance().updateInvitedMember(context, member);
                    if (i == -1) {
                        resultCode = -1;
                    }
                }
            } else {
                String result = OrgMemberCmsService.getInstance().doUpdateMemberOpenMobileStatusOnCMS(
                        context, orgId, member);
                resultCode = OrgMemberCmsService.getInstance().getResultCode(result);
                if (resultCode == 0) {
                    long i = MemberDao.getInstance().updateMember(context, member);
                    if (i == -1) {
                        resultCode = -1;
                    }
                }
                
            }
        } catch (Exception e) {
            resultCode = -1;
            Logger.e(e.toString());
        }
        owner.postResponse(resultCode, 15);
    }
}
