/*
 * Removes a user from a group on the CMS and then updates local state, reporting with type 9.
 * After a 0 reply it looks up the local member by organization and uid and deletes that member's
 * row for the group. If the member then has no group left in the organization, the organization is
 * deleted locally. If no local member is found, the server's 0 is reported as is.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.OrganizationCmsService;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;
import com.ixlerix.xinge.organization.db.dao.OrganizationDao;

import java.util.List;

class QuitGroupTask extends JJRunnable {
    final OrganizationManager2 owner;
    final Context context;
    final OrgGroup currentG;
    final int oid;
    
    QuitGroupTask(OrganizationManager2 owner, Context context, OrgGroup currentG, int oid) {
        super();
        this.owner = owner;
        this.context = context;
        this.currentG = currentG;
        this.oid = oid;
    }
    
    @Override
    public void run() {
        int resultCode = -1;
        try {
            // oid is sent as the user to remove and is also used below as the uid in the local
            // member lookup.
            String result = ActionConstants.getInstance().doQuitGroupOnCMS(context, currentG.getId(), oid);
            resultCode = OrganizationCmsService.getResultCode(result);
            if (resultCode == 0) {
                long status = -1;
                OrgMember member = OrganizationManager.getInstance().queryMemberByUid(context, currentG.getOrgId(), oid);
                if (member != null) {
                    status = GroupMemberDao.getInstance().deleteMemberInGroup(context, member.getMid(),
                            currentG.getId());
                    // Runs after the group row is deleted, so an empty list means the group just
                    // left was the member's last one in this organization.
                    List<?> groupList = GroupMemberDao.getInstance().queryByOidMid(context, member.getMid(), currentG.getOrgId());
                    if (groupList.size() == 0) {
                        OrganizationDao.deleteOrgById(context, currentG.getOrgId());
                    }
                    // Checked after the organization cleanup, so a failed group-row delete still
                    // reports -1 even when the organization row was already removed.
                    if (status == -1) {
                        resultCode = -1;
                    }
                }
            }
        } catch (NetworkException e) {
            resultCode = -1;
        }
        
        owner.postResponse(resultCode, 9);
    }
}
