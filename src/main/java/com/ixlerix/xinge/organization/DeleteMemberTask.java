/*
 * Removes one member and reports with type 13. A member with inviteId 0 in a group whose parentId
 * is 0 leaves the whole organization on the CMS, and the member row is deleted. In any other group
 * that member is dropped only from that group, and the member row goes only when no group
 * memberships remain. An invited member (non-zero inviteId) is deleted through the invite service
 * and then removed locally by invite id.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.InviteMemberCmsService;
import com.ixlerix.xinge.cms.OrganizationCmsService;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;
import com.ixlerix.xinge.organization.db.dao.MemberDao;

import java.util.List;

class DeleteMemberTask extends JJRunnable {
    final OrganizationManager2 owner;
    final OrgMember m;
    final OrgGroup currentG;
    final Context context;
    
    DeleteMemberTask(OrganizationManager2 owner, OrgMember m, OrgGroup mCurrentGroup,
        Context context) {
        super();
        this.owner = owner;
        this.m = m;
        currentG = mCurrentGroup;
        this.context = context;
    }
    
    @Override
    public void run() {
        int resultCode = -1;
        try {
            String result;
            if (m.getInviteId() == 0) {// 如果不是被邀请者
                // A parentId of 0 marks the organization's top-level group, so removal there means
                // quitting the organization rather than leaving one subgroup.
                if (currentG != null && currentG.getParentId() == 0) {
                    result = OrganizationCmsService.getInstance().doQuitOrganizationOnCMS(context,
                        m.getOrgid(), m.getUid());
                    resultCode = OrganizationCmsService.getInstance().getResultCode(result);
                    int result1 = OrganizationCmsService.getInstance().getResultCode(result);
                    if (result1 == 0) {
                        // The row is deleted by mid, while the server call used orgid and uid.
                        // Both come from the same OrgMember.
                        MemberDao.getInstance().deleteMemberByMid(context, m.getMid());
                    }
                    
                } else {
                    
                    // Sends null and a one-element array holding the uid for the group's
                    // membership update.
                    result = ActionConstants.getInstance().updateGroupMembewr2Cms(context, currentG.getId(),
                            null, new int[]{m.getUid()});
                    resultCode = ActionConstants.getInstance().getResultCode(result);
                    if (resultCode == 0) {
                        GroupMemberDao.getInstance().deleteMemberInGroup(context,
                                m.getMid(), currentG.getId());
                        // Queried after the group row is deleted, so that row is not counted. An
                        // empty list means the member belongs to no remaining group.
                        List<?> groupList = GroupMemberDao.getInstance().queryByMemeberId(context,
                                m.getMid());
                        if (groupList.size() == 0) {// 表示该成员 在所有的该组织下的群组都不存在了
                            MemberDao.getInstance().deleteMemberByMid(context, m.getMid());
                        }
                    }
                    
                }
                
            } else {// 如果是被邀请者
                InviteMemberCmsService instance = InviteMemberCmsService.getInstance();
                // Sets the caller's OrgMember groupid to the current group before the invite
                // delete request is built from it.
                m.setGroupid(currentG.getId());
                result = instance.doDeleteInviteMemberOnCMS(context, m);
                resultCode = OrganizationCmsService.getInstance().getResultCode(result);
                if (resultCode == 0) {
                    OrganizationManager.getInstance().deleteMemberByInviteId(context, m.getInviteId());
                }
            }
            
        } catch (NetworkException e) {
            resultCode = -1;
        }
        owner.postResponse(resultCode, 13);
    }
}
