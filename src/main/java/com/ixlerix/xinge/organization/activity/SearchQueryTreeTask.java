/*
 * Loads the organization tree for a group off the UI thread for the group search screen, then
 * merges the root into the app-wide selectedOrgNodes and calls findGroupNode with the root's group
 * id. The background step reads the existing-selection list and the purpose code, which defaults
 * to 0, from the launch intent and passes them to queryGroupTree with the first group.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;

import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.tree.TreeNode;

import java.util.ArrayList;

class SearchQueryTreeTask extends
        AsyncTask<OrgGroup, Void, TreeNode<OrgListItem>> {

    final GroupSearchSelectActivity activity;

    SearchQueryTreeTask(GroupSearchSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    protected TreeNode<OrgListItem> doInBackground(OrgGroup... params) {
        // 执行异步操作
        TreeNode<OrgListItem> root = null;
        if (!isCancelled()) {
            ArrayList<String> existInfo = activity.getIntent().getStringArrayListExtra(GroupMemMixedSelectActivity.EXTRA_EXIST_INFO);
            root = GroupMemMixedSelectActivity.queryGroupTree(activity, params[0], null, existInfo, activity.getIntent()
                    .getIntExtra(GroupMemMixedSelectActivity.EXTRA_PURPOSE, 0));
        }
        return root;
    }

    @Override
    protected void onPostExecute(TreeNode<OrgListItem> root) {
        // 异步操作执行完成后UI的显示
        showQueryResult(root);
    }

    protected void showQueryResult(TreeNode<OrgListItem> root) {
        super.onPostExecute(root);
        if (!isCancelled()) {
            // Nothing is merged or looked up when the query returned null or the task was
            // cancelled.
            if (root != null) {
                XingeApplication.selectedOrgNodes.addNodes(root);
                activity.findGroupNode(root.getData().getGroup()
                        .getId());
            }
        }
    }

}
