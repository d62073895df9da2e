/*
 * Turns a tree node's children into a flat list in the background, then shows them on the mixed
 * select screen. loadMembers copies each child node's data in order. showMembers sets the title
 * from the activity's current node, may preselect a pending group when a topic is being created,
 * then replaces the shared group list and enables the buttons.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.AsyncTask;

import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.tree.TreeNode;

import java.util.ArrayList;
import java.util.List;

class LoadMembersTask extends AsyncTask<TreeNode<OrgListItem>, Void, List<OrgListItem>> {
	final GroupMemMixedSelectActivity activity;

	LoadMembersTask(GroupMemMixedSelectActivity activity) {
		this.activity = activity;
	}
	
	protected List<OrgListItem> loadMembers(
			TreeNode<OrgListItem>... params) {
		List<OrgListItem> list = null;
		// A task cancelled before it starts returns null and builds no list.
		if (isCancelled()) {
			return null;
		}
		list = new ArrayList<OrgListItem>();
		// Only the first node passed is read, so callers must pass at least one.
		TreeNode<OrgListItem> rootNode = params[0];
		for (int i = 0; i < rootNode.getChildNodes().size(); i++) {
			list.add(rootNode.getChildNode(i).getData());
		}
		return list;
	}
	
	protected void showMembers(List<OrgListItem> list){
		super.onPostExecute(list);
		// A cancelled task skips every UI update.
		if (!isCancelled()) {
			String title = (activity.currentNode.getData().getGroup())
					.getName();
			activity.title.setTitle(title);
			// A nonzero XingeApplication.pendingCount is matched against group ids; on a match it
			// is reset to 0 and that row is selected at its index in the new list.
			if (activity.createTopic
					&& XingeApplication.pendingCount != 0) {
				for (OrgListItem p : list) {
					if (p.getGroup() != null) {
						if (p.getGroup().getId() == XingeApplication.pendingCount) {
							XingeApplication.pendingCount = 0;
							activity.applySelection(
									list.indexOf(p), p, true);
						}
					}
				}

			}
			// The shared list is refilled in place after any preselection, so the adapter shows
			// the same objects that were selected.
			activity.groupItems.clear();
			activity.groupItems.addAll(list);
			activity.itemAdapter.notifyDataSetChanged();
			activity.rightButton.setEnabled(true);
			// More than one selected member enables confirm; with one or none the button is left
			// as it was.
			if (XingeApplication.selectedMembers.size() > 1) {
				activity.confirmButton.setEnabled(true);
			}
		}		
	}

	@Override
	protected List<OrgListItem> doInBackground(
			TreeNode<OrgListItem>... params) {
		return loadMembers(params);
	}

	@Override
	protected void onPostExecute(List<OrgListItem> result) {
		showMembers(result);
	}

}
