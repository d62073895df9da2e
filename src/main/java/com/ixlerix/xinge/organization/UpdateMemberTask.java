/*
 * Updates one member on the CMS and, if the CMS returns 0, in the local database as well. The
 * outcome is posted with 18 as the second argument.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;

import com.ixlerix.xinge.cms.InviteMemberCmsService;
import com.ixlerix.xinge.cms.OrgMemberCmsService;
import com.ixlerix.xinge.model.OrgMember;

class UpdateMemberTask implements Runnable {
    final OrgMember member;
    final OrganizationManager2 callback;
    final int mode;
    final Context context;
    final int orgId;

    UpdateMemberTask(OrganizationManager2 callback, OrgMember member, int mode, Context context, int orgId) {
        this.callback = callback;
        this.member = member;
        this.mode = mode;
        this.context = context;
        this.orgId = orgId;
    }

    @Override
    public void run() {
        int result = -1;
        String cmsResult = "";
        try {
            // Joined members (invite id 0) use the full update when mode is 100 and the
            // open-mobile-status update otherwise. Pending invitations use the invite update
            // whatever the mode.
            if (member.getInviteId() == 0) {
                if (mode == 100)
                    cmsResult = OrgMemberCmsService.getInstance().doUpdateMemberOnCMS(context, orgId, member);
                else
                    cmsResult = OrgMemberCmsService.getInstance().doUpdateMemberOpenMobileStatusOnCMS(context, orgId, member);
            } else {
                cmsResult = InviteMemberCmsService.getInstance().doUpdateInviteMemberOnCMS(context, member);
            }

            int code = OrgMemberCmsService.getInstance().getResultCode(cmsResult);
            if (code == 0) {
                long dbResult = OrganizationManager.getInstance().updateMember(context, member);
                if (dbResult != -1) {
                    result = 0;
                }
            } else {
                // A nonzero CMS code is passed through, so a CMS code of 3 posts 3; a failed local
                // update leaves -1.
                result = code;
            }
        } catch (Exception e) {
        }

        // Any exception is swallowed above, so -1 is posted in that case.
        callback.postResponse(result, 18);
    }
}
