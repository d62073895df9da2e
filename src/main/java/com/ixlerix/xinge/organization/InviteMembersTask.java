/*
 * Invites a list of people into a group through the CMS v2 call and stores the accepted ones as
 * org members and group members, all under the organization database lock. The overall response
 * code decides whether any entry is read at all. Each entry then carries its own result code, and
 * only entries with code 0 are kept. The lock is released in finally before the code is posted
 * with 7 as the second argument.
 */
package com.ixlerix.xinge.organization;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.cms.ActionConstants;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.GroupInvite;
import com.ixlerix.xinge.model.GroupMember;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.db.OrganizationDbHelper;
import com.ixlerix.xinge.organization.db.dao.GroupMemberDao;
import com.ixlerix.xinge.organization.db.dao.MemberDao;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

class InviteMembersTask extends JJRunnable {
    final Context context;
    final List invitees;
    final OrgGroup group;
    final OrganizationManager2 callback;



    InviteMembersTask(OrganizationManager2 callback, Context context, OrgGroup group, List invitees) {
        this.callback = callback;
        this.context = context;
        this.group = group;
        this.invitees = invitees;
    }

    @Override
    public void run() {
        int code = -1;
        try {
            OrganizationDbHelper.getInstance(context).lock();

        String result = ActionConstants.getInstance().invite2Group_v2(context, group.getOrgId(), group.getId(), invitees);
        ApiResult2 model = JsonApiBase.getJsonModel(result);

            // Codes 0 and 2 both count as success, and the posted value is this overall code, not
            // a count of accepted entries.
            code = model.getCode();
        //invite success
        if (code == JsonApiBase.STATUS_ZERO || code == JsonApiBase.STATUS_TWO) {


                List<OrgMember> addedMembers = new ArrayList<OrgMember>();
                List<GroupMember> addedGroupMember = new ArrayList<GroupMember>();

                org.json.JSONArray inviteData = model.getRawData().getJSONArray("data");

                // The org.json array is turned into text and parsed again with fastjson, so each
                // entry can be bound to GroupInvite.
                JSONArray jsonInviteData = JSON.parseArray(inviteData.toString());
                for (int i = 0; i < jsonInviteData.size(); ++i) {
                    String inviteInfo = jsonInviteData.getString(i);
                    GroupInvite invite = JSON.parseObject(inviteInfo, GroupInvite.class);
                    // For example, entries with codes 0, 1, 0 yield two members and two
                    // group-member rows.
                    if (invite.getResult().getCode() == JsonApiBase.STATUS_ZERO) {
                        OrgMember member2 = new OrgMember(invite, context, group.getOrgId());
                        addedMembers.add(member2);
                        addedGroupMember.add(new GroupMember(member2));
                    }
                }
                // These run once, after all entries, with the accepted ones.
                MemberDao.getInstance().insertMember(context, addedMembers);
                // Neither insert's return value is checked, so the code reflects only the CMS
                // response.
                GroupMemberDao.getInstance().insertMember(context, addedGroupMember);
        }
        } catch(JSONException e) {
            // A JSON failure reports -1, and no row is stored.
            code = -1;
            e.printStackTrace();
        } catch(NetworkException e) {
            code = -1;
        } finally {
            OrganizationDbHelper.getInstance(context).unLock();
        }
        callback.postResponse(code, 7);
    }
}
