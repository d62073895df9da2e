/*
 * Toggles whether a member is pinned in a group and reports with type 16. It reads the current
 * pinned state from the local group-member table and sends the opposite to the CMS. On a 0 reply
 * it writes the position returned by the server into the local row for that organization, group
 * and member.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.OrgMemberCmsService;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;

class UpdateMemberTopStatusTask extends JJRunnable {
    final OrganizationManager2 owner;
    final Context context;
    final OrgGroup g;
    final OrgMember member;
    
    UpdateMemberTopStatusTask(OrganizationManager2 owner, Context context, OrgGroup g,
        OrgMember member) {
        super();
        this.owner = owner;
        this.context = context;
        this.g = g;
        this.member = member;
    }
    
    @Override
    public void run() {
        // Read before the network call: a pinned member (true) sends status 0, and an unpinned one
        // sends 1.
        boolean isTop = GroupMemberDao.getInstance().isMemberSetFirst(
            context, g.getId(), member);
        int status = isTop ? 0 : 1;// 取反：已置顶则取消置顶
        int resultCode = -1;
        try {
            String r = OrgMemberCmsService.getInstance().doSetFirstOnCMS(context, member, g,
                status);
            resultCode = OrgMemberCmsService.getInstance().getResultCode(r);
            if (resultCode == 0) {
                // The position comes from the server's reply, so the local order follows the
                // server's.
                int l = JsonApiBase.getLocation(r);
                // Only the organization, group and member ids and the new location are set; the
                // DAO uses them to find and update the one row.
                GroupMember gm = new GroupMember();
                gm.setOrgid(g.getOrgId());
                gm.setGroupid(g.getId());
                gm.setMemberid(member.getMid());
                gm.setMemberlocation(l);// 设置位置
                long i = GroupMemberDao.getInstance().update(context, gm);
                // A local update returning -1 reports failure even though the server has already
                // moved the member.
                if (i == -1) {
                    resultCode = -1;
                }
            }
        } catch (NetworkException e) {
            resultCode = -1;
        }
        owner.postResponse(resultCode, 16);
    }
}
