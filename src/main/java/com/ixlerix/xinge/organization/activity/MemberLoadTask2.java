/*
 * Background task that loads the child groups and members of the activity's current group and
 * refills the activity's list. The background step also stores the group record query in
 * activity.groupList, which the post-execute step reads for the title, so the two steps share
 * state through the activity. The execute arguments are ignored; activity.group is read instead.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;
import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.OperationType;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.db.dao.GroupDao;

import java.util.ArrayList;
import java.util.List;

class MemberLoadTask2 extends AsyncTask<OrgGroup, Void, List<OrgListItem>> {

    final CreateOrgStep1Activity activity;

    MemberLoadTask2(CreateOrgStep1Activity activity) {
        this.activity = activity;
    }

    @Override
    protected List<OrgListItem> doInBackground(OrgGroup... params) {
        return loadMembers(params);
    }

    protected List<OrgListItem> loadMembers(OrgGroup... params) {
        Logger.iForOrganization("GetMemberTask");
        List<OrgListItem> list;
        // A cancelled task returns null, which updateView treats as nothing to show.
        if (isCancelled()) {
            list = null;
        } else {
            activity.groupList = GroupDao.getInstance().queryGroupById(activity.context, activity.group.getId());
            if (activity.group == null) {
                list = new ArrayList<OrgListItem>();
            } else {
                list = OrganizationManager.getInstance().getChildGroupAndMember(
                        activity.getApplicationContext(), activity.group.getOrgId(), activity.group.getId());
            }
        }
        return list;
    }

    @Override
    protected void onPostExecute(List<OrgListItem> result) {
        updateView(result);
    }

    protected void updateView(final List<OrgListItem> list) {
        super.onPostExecute(list);
        if (!isCancelled() && list != null) {
            String groupName = null;
            // The title prefers the name of the first stored group record, falling back to
            // activity.group's name when there is no record or its name is null or empty.
            if (activity.groupList.size() > 0) {
                if (activity.groupList.get(0) != null) {
                    groupName = activity.groupList.get(0).getName();
                }
            }
            if (StringUtils.isNullOrEmpty(groupName)) {
                groupName = activity.group.getName();
            }
            activity.titleBar.setTitle(groupName);
            activity.items.clear();
            // An empty result outside group-creation mode shows the creator as the only member,
            // filling in a jid derived from the uid when the creator has none.
            if (list.size() == 0 && !activity.isCreateGroup) {
                String jid = activity.creator.getJid() != null ? activity.creator.getJid()
                        : ImUtils.uid2jid(activity.creator.getUid());
                activity.creator.setJid(jid);
                OrgListItem temp = new OrgListItem();
                temp.setMember(activity.creator);
                temp.setType(OperationType.MEMBER.value);
                activity.items.add(temp);
            } else {
                activity.items.addAll(list);
            }
            int visable = 0;
            // The bottom bar is shown only when the list holds at most one item; for example with
            // one item (just the creator) it is visible, and with two it is gone.
            if (1 < activity.items.size()) {
                visable = View.GONE;
            } else {
                visable = View.VISIBLE;
            }
            activity.bottomBar.setVisibility(visable);
            activity.listAdapter.initCheckbox();
            activity.listAdapter.notifyDataSetChanged();
        }
    }
}
