/*
 * Removes members and pending invitations from an organization or a group on the CMS, then deletes
 * them locally under the organization database lock. Members are split by invite id into a uid
 * array and an invite-id array. The parent id picks the org-level or the group-level CMS call, and
 * the local delete runs only on a zero code. The code is posted with 6 as the second argument
 * after the lock is released.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.OrganizationCmsService;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;
import com.ixlerix.xinge.organization.db.dao.UserDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

class RemoveMembersTask extends JJRunnable {
    final Context context;
    final ArrayList members;
    final OrgGroup group;
    final OrganizationManager2 callback;

    RemoveMembersTask(OrganizationManager2 callback, Context context, ArrayList members, OrgGroup group) {
        this.callback = callback;
        this.context = context;
        this.members = members;
        this.group = group;
    }

    @Override
    public void run() {
        int code = -1;
        int uid = UserDao.getInstance().queryUserByMobile(context, UserPreferences.getMobile()).getuID();
        List<Integer> uidList = new ArrayList<Integer>();
        List<Integer> inviteIdList = new ArrayList<Integer>();
        for (int i = 0; i < members.size(); ++i) {
            OrgMember member = (OrgMember) members.get(i);
            // Invite id 0 marks a joined member, who is removed by uid, and the current user's own
            // uid is skipped; any other value is a pending invitation. For example, uid 5 and the
            // user's own uid with invite id 0, plus invite id 12, give uids [5] and invite ids
            // [12].
            if (member.getInviteId() == 0) {
                if (member.getUid() != uid)
                    uidList.add(member.getUid());
            } else {
                inviteIdList.add(member.getInviteId());
            }
        }
        int[] ints = new int[inviteIdList.size()];
        for (int i = 0; i < inviteIdList.size(); ++i) {
            ints[i] = inviteIdList.get(i);
        }
        int[] uids = new int[uidList.size()];
        for (int k = 0; k < uids.length; ++k) {
            uids[k] = uidList.get(k);
        }
        ApiResult2 model = null;

        try {
            OrganizationDbHelper.getInstance(context).lock();

            // Parent id 0 sends the members out of the whole organization rather than a single
            // group.
            if (group != null && group.getParentId() == 0) {
                String result = OrganizationCmsService.doQuitOrganizationV2OnCMS(context, group.getOrgId(), uids, ints);
                model = OrganizationCmsService.getJsonModel(result);
            } else {
                HashMap<Integer, int[]> removeGroupMembers = new HashMap<Integer, int[]>();
                // Only the uids go into the per-group map; invite ids are passed separately.
                removeGroupMembers.put(group.getId(), uids);
                String result = ActionConstants.doQuitGroupV2OnCMS(context, group.getOrgId(), removeGroupMembers, ints);
                model = ActionConstants.getJsonModel(result);
            }
            code = model.getCode();
            if (code == JsonApiBase.STATUS_ZERO) {
                // The local delete gets the original list, including any entry skipped for the
                // current user.
                OrganizationManager.getInstance().doDelete(context, group, members);
            }
        } catch (NetworkException e) {
            e.printStackTrace();
            code = -1;
        } finally {
            OrganizationDbHelper.getInstance(context).unLock();
        }
        callback.postResponse(code, 6);
    }
}
