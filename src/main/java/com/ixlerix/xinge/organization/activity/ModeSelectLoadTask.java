/*
 * Gathers every member under a tree node off the UI thread and shows them in the mode-select
 * member list. doInBackground has getAllMemFromNode split the node's people into members and
 * admins and joins them, members first. showNodes then replaces the activity's memberItems,
 * filters and sorts them, and hands them to the adapter's search data before it refreshes the
 * check marks and the index bar.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;

import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.tree.TreeNode;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class ModeSelectLoadTask extends AsyncTask<TreeNode<OrgListItem>, Void, List<OrgListItem>> {

    final GroupMemModeSelectActivity activity;

    ModeSelectLoadTask(GroupMemModeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<OrgListItem> doInBackground(TreeNode<OrgListItem>... params) {
        List<OrgListItem> children = new ArrayList<OrgListItem>();
        TreeNode<OrgListItem> node = params[0];
        ArrayList<OrgListItem> memberList = new ArrayList<OrgListItem>();
        ArrayList<OrgListItem> adminList = new ArrayList<OrgListItem>();
        GroupMemMixedSelectActivity.getAllMemFromNode(node, memberList, adminList);
        children.addAll(memberList);
        children.addAll(adminList);
        return children;
    }


    @Override
    protected void onPostExecute(List<OrgListItem> items) {
        showNodes(items);
    }

    protected void showNodes(List<OrgListItem> items) {
        super.onPostExecute(items);
        if (items != null) {
            // The title is taken from activity.currentNode rather than from the node this task
            // loaded.
            String parentGroupName = activity.currentNode.getData().getGroup().getName();
            activity.systemTitle5.setTitle(parentGroupName);

            activity.memberItems.clear();
            activity.memberItems.addAll(items);

            // Filtering and sorting come before updateSearchData, so searches run over the final
            // ordered list; a fresh OrgListItem serves as the comparator.
            GroupMemModeSelectActivity.filterDumpData(activity.memberItems);
            Collections.sort(activity.memberItems, new OrgListItem());
            activity.memberAdapter.updateSearchData(activity.memberItems);

            activity.refreshAllCheckedState();

            if (activity.memberItems.size() > 0) {
                activity.memberListView.showIndexBar();
            } else {
                activity.memberListView.hideIndexBar();
            }

            activity.memberAdapter.notifyDataSetChanged();
        }
    }

}
