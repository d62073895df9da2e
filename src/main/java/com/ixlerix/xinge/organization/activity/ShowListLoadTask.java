/*
 * Reloads the rows of the group list screen off the UI thread and swaps them into the activity's
 * listItems. An organization member who is not an admin gets getHintGroupMember for the group, and
 * anyone else gets the child groups and members ordered by top. After the adapter is notified,
 * member avatars are fetched on the first load only.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.organization.OrganizationManager;
import com.ixlerix.xinge.organization.adapter.OrgListItem;

import java.util.List;

class ShowListLoadTask extends AsyncTask<Void, Void, List<OrgListItem>> {

    final GroupShowListActivity activity;

    ShowListLoadTask(GroupShowListActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<OrgListItem> doInBackground(Void... params) {
        // Logs the milliseconds elapsed since activity.startTime to time the load.
        Logger.iForOrganization("org step5 activity" + (System.currentTimeMillis() - activity.startTime));
        return activity.isOrgMember
                && !activity.isAdmin ? OrganizationManager.getInstance().getHintGroupMember(
                activity.context, activity.group.getOrgId(),
                activity.group.getId()) : OrganizationManager.getInstance().getChildGroupAndMemberOrderByTop(activity.getApplicationContext(),
                activity.group.getOrgId(), activity.group.getId());
    }

    @Override
    protected void onPostExecute(List<OrgListItem> items) {
        showChildren(items);
    }

    protected void showChildren(List<OrgListItem> items) {
        super.onPostExecute(items);

        activity.listItems.clear();
        activity.listItems.addAll(items);
        activity.adapter.notifyDataSetChanged();

        // The flag is cleared here, so later reloads, such as the one after a top change, do not
        // fetch avatars again.
        if (activity.initialized) {
            activity.initialized = false;
            activity.fetchMemberAvatars();
        }
    }
}
