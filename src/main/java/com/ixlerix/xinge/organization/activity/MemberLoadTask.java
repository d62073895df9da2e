/*
 * Loads a group's members off the UI thread and shows them in MemberOptionActivity. doInBackground
 * chooses the lookup by the group's parent id. onPostExecute replaces activity.selectedMembers
 * with the result, resets the adapter checkboxes and redraws the list. It shows the index bar only
 * when there is at least one member.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;

import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;

import java.util.List;

class MemberLoadTask extends AsyncTask<Void, Void, List<OrgMember>> {
    final MemberOptionActivity activity;

    MemberLoadTask(MemberOptionActivity activity) {
        this.activity = activity;
    }

    protected List<OrgMember> loadMembers(Void... arg0) {
        List<OrgMember> members;
        // A nonzero parent id uses getGroupOrOrgMember; parent id 0 uses getMemberByGroupId.
        if (activity.group.getParentId() != 0) {
            members = OrganizationManager.getInstance().getGroupOrOrgMember(activity.getApplicationContext(),
                    activity.group);
        } else {
            members = OrganizationManager.getInstance().getMemberByGroupId(activity.context, activity.group);
        }
        return members;
    }

    protected void showMembers(List<OrgMember> members) {
        super.onPostExecute(members);

        // Clearing before addAll makes the result replace the old list instead of adding to it.
        // initCheckbox runs only after the new members are in place.
        activity.selectedMembers.clear();
        activity.selectedMembers.addAll(members);
        activity.memberAdapter.initCheckbox();
        activity.memberAdapter.notifyDataSetChanged();
        if (activity.selectedMembers.size() > 0) {
            activity.memberList.showIndexBar();
        } else {
            activity.memberList.hideIndexBar();
        }
    }

    @Override
    protected List<OrgMember> doInBackground(Void... arg0) {
        return loadMembers(arg0);
    }

    @Override
    protected void onPostExecute(List<OrgMember> result) {
        showMembers(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
