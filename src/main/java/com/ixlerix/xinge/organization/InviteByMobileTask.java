/*
 * Invites one person by mobile into a group through the CMS and records the outcome in the local
 * member tables. The CMS status decides the path: 0 adds a placeholder member with uid -1 and
 * links it to the group, 1 or 2 store a pending invitation row, and any other status posts -1. The
 * result goes to OrganizationManager2 with 8 as the second argument.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;
import com.ixlerix.xinge.organization.db.dao.UserDao;

class InviteByMobileTask extends JJRunnable {
    final Context context;
    final String mobile;
    final String name;
    final OrgGroup group;
    final OrganizationManager2 callback;

    InviteByMobileTask(OrganizationManager2 callback, Context context, String mobile, String name, OrgGroup group) {
        this.callback = callback;
        this.context = context;
        this.mobile = mobile;
        this.name = name;
        this.group = group;
    }

    @Override
    public void run() {
        int code = -1;

        try {
            String cmsResult = ActionConstants.getInstance().inviteJoinGroup2Cms(context, mobile, name, group.getId());

            // Only a NetworkException is caught below, so any other exception leaves run without
            // posting.
            int result = ActionConstants.getInstance().getRawData(cmsResult).getIntValue("status");

            if (result == 0) {
                OrgMember member = new OrgMember();
                member.setUid(-1);
                member.setOrgid(group.getOrgId());
                member.setMobile(mobile);
                member.setName(name);
                member.setPyName(PinyinUtil.cn2Spell(name));

                // The lookup is by uid -1 in the org; an existing uid -1 row is reused and its
                // mid is linked only when it holds the same mobile.
                OrgMember orgMember = OrganizationManager.getInstance().queryMemberByUid(context, member.getOrgid(), member.getUid());
                int mid;
                if (orgMember != null && mobile.equals(orgMember.getMobile())) {
                    mid = orgMember.getMid();
                } else {
                    long memberResult = OrganizationManager.getInstance().insertMember(context, member);
                    // The long row id from the insert is narrowed to int to serve as the member
                    // id.
                    mid = (int) memberResult;
                }

                GroupMember groupMember = new GroupMember();
                groupMember.setOrgid(group.getOrgId());
                groupMember.setGroupid(group.getId());
                groupMember.setMemberid(mid);

                long groupMemberResult = GroupMemberDao.getInstance().insertGroupMember(context, groupMember.getContentValues());
                // The code stays -1 if the group link insert returns -1, even though the member
                // row may already exist.
                if (groupMemberResult != -1) {
                    code = 0;
                }
            } else if (result == 1 || result == 2) {
                OrgMember member1 = new OrgMember();
                // The inviter is the user whose mobile is stored in UserPreferences.
                member1.setFromUid(UserDao.getInstance().queryUserByMobile(context, UserPreferences.getMobile()).getuID());
                member1.setGroupid(group.getId());
                // The invite id is one above the largest stored for this org; for example, a
                // maximum of 7 gives 8.
                member1.setInviteId(OrganizationManager.getInstance().queryMaxInvitedId(context, group.getOrgId()) + 1);
                member1.setMobile(mobile);
                member1.setName(name);
                try {
                    // A null name leaves the pinyin name unset; a conversion failure stores ##
                    // instead.
                    if (name != null) {
                        member1.setPyName(PinyinUtil.cn2Spell(name));
                    }
                } catch (Exception e) {
                    member1.setPyName("##");
                }
                member1.setOrgid(group.getOrgId());
                if (result == 1) {
                    // For status 1, the uid takes the largest invite id as queried again, before
                    // this row is inserted.
                    member1.setUid(OrganizationManager.getInstance().queryMaxInvitedId(context, group.getOrgId()));
                } else {
                    member1.setUid(0);
                }
                OrganizationManager.getInstance().insertMember(context, member1);
                // Status 2 is passed through as code 2 and status 1 as 0; the insert result is not
                // checked here.
                if (result == 2) {
                    code = 2;
                } else {
                    code = 0;
                }
            }
        } catch (NetworkException e) {
        }
        callback.postResponse(code, 8);
    }
}
