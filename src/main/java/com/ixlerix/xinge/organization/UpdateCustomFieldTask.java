/*
 * Saves a member's custom field values and reports with type 12. Regular members (inviteId 0) go
 * through the org-member CMS update, invited members through the invite-member update. A 0 reply
 * leads OrganizationManager.updateMember to write the member locally. Any exception, including a
 * parse failure, reports -1.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;

import com.ixlerix.xinge.cms.InviteMemberCmsService;
import com.ixlerix.xinge.cms.OrgMemberCmsService;
import com.ixlerix.xinge.model.OrgMember;

class UpdateCustomFieldTask implements Runnable {
    final OrganizationManager2 owner;
    final OrgMember member;
    final Context context;
    
    UpdateCustomFieldTask(OrganizationManager2 owner, OrgMember member, Context context) {
        this.owner = owner;
        this.member = member;
        this.context = context;
    }
    
    @Override
    public void run() {
        int resultCode = -1;
        try {
            String result = "";
            if (member.getInviteId() == 0) {
                result = OrgMemberCmsService.getInstance().doUpdateMemberCustomFieldOnCMS(context,
                    member.getOrgid(), member);
            } else {
                result = InviteMemberCmsService.getInstance().doUpdateInviteMemberOnCMS(context, member);
            }
            // The org-member service's parser reads the reply from either service.
            resultCode = OrgMemberCmsService.getInstance().getResultCode(result);
            if (resultCode == 0) {
                // Unlike the other tasks, the local update's outcome is not checked, so a 0 here
                // means only that the server accepted the change.
                OrganizationManager.getInstance().updateMember(context, member);
            }
        } catch (Exception e) {
            resultCode = -1;
        }
        
        owner.postResponse(resultCode, 12);
    }
}
