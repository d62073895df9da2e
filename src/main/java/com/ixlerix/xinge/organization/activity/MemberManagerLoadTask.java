/*
 * Loads the member list off the main thread and, when done, refills the activity's members list.
 * It then shows either the index bar or the no-result text and notifies the adapter. Which query
 * runs depends on the current group and the search text.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;

import android.view.View;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.model.OrgMember;
import com.ixlerix.xinge.organization.OrganizationManager;

import java.util.List;

class MemberManagerLoadTask extends AsyncTask<Void, Void, List<OrgMember>> {
    final MemberManagerActivity activity;

    MemberManagerLoadTask(MemberManagerActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.AsyncTask
    protected List<OrgMember> doInBackground(Void... params) {
        // The search text is read on the background thread; a missing edit text means no filter.
        String searchCriteria = this.activity.searchEditText == null ? "" : this.activity.searchEditText.getText().toString();
        // A group whose parent id is non-zero loads its group members and ignores the search text.
        // For a top-level group (parent id 0), an empty search loads every org member and any
        // other text searches. Example: parent 0 and text "li" call seachOrgMember.
        List<OrgMember> members = this.activity.currentGroup.getParentId() != 0 ? OrganizationManager.getInstance().getGroupOrOrgMember(this.activity.getApplicationContext(), this.activity.currentGroup) : StringUtils.isNullOrEmpty(searchCriteria) ? OrganizationManager.getInstance().getOrgMember(this.activity.context, this.activity.currentGroup.getOrgId()) : OrganizationManager.getInstance().seachOrgMember(this.activity.getApplicationContext(), this.activity.currentGroup, searchCriteria);
        return members;
    }

    @Override // android.os.AsyncTask
    protected void onPostExecute(List<OrgMember> members) {
        super.onPostExecute(members);
        // The activity's list is refilled in place rather than replaced.
        this.activity.members.clear();
        this.activity.members.addAll(members);
        // An empty result shows the search count text and hides the index bar; a non-empty result
        // does the opposite.
        if (this.activity.members.size() > 0) {
            if (this.activity.searchCountText != null) {
                this.activity.searchCountText.setVisibility(View.GONE);
            }
            this.activity.memberListView.showIndexBar();
        } else {
            if (this.activity.searchCountText != null) {
                this.activity.searchCountText.setVisibility(View.VISIBLE);
            }
            this.activity.memberListView.hideIndexBar();
        }
        this.activity.memberAdapter.notifyDataSetChanged();
    }

    @Override // android.os.AsyncTask
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
