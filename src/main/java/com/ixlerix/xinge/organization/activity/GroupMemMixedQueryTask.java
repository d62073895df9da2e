/*
 * Loads the organization tree for one group off the UI thread and then shows it in the mixed
 * member-select screen. doInBackground reads the already-selected entries and the purpose code
 * from the activity's launch intent and passes them to queryGroupTree. The finished root is merged
 * into the app-wide selectedOrgNodes set, the loading indicator is taken down, and the node for
 * the root's group is selected.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;
import android.view.View;

import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.tree.TreeNode;

import java.util.ArrayList;

class GroupMemMixedQueryTask extends
        AsyncTask<OrgGroup, Void, TreeNode<OrgListItem>> {

    final GroupMemMixedSelectActivity activity;

    GroupMemMixedQueryTask(GroupMemMixedSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    protected TreeNode<OrgListItem> doInBackground(OrgGroup... params) {
        // 执行异步操作
        TreeNode<OrgListItem> root = null;
        if (!isCancelled()) {
            ArrayList<String> existInfo = activity.getIntent()
                    .getStringArrayListExtra(GroupMemMixedSelectActivity.EXTRA_EXIST_INFO);
            // Only the first group in params is used, and the purpose extra defaults to 0 when the
            // intent does not carry it.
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
            // The loading stub and animation are stopped even when the query returned null, so the
            // spinner ends either way.
            activity.loadingStub.setVisibility(View.GONE);
            activity.loadingAnimation.stop();
            if (root != null) {
				XingeApplication.selectedOrgNodes.addNodes(root);
                activity.selfLoad = false;
                activity.selectNodeByGroupId(root.getData().getGroup()
                        .getId());
            }
        }
    }

}
