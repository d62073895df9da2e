/*
 * Loads the full group tree under one organization list item in the background and merges it into
 * the select screen. The background step builds the tree through
 * GroupMemMixedSelectActivity.queryGroupTree, using the existing info and purpose from the
 * launching intent. The UI step adds the tree to the shared selectedOrgNodes under a lock and
 * swaps the loaded root in for the matching list item. It then spreads the checked state through
 * applyNodeChange and refreshes the adapters and buttons.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.os.AsyncTask;

import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.adapter.OrgListItem;
import com.ixlerix.xinge.organization.tree.TreeNode;

import java.util.ArrayList;

class OrgSelectGroupTreeTask extends AsyncTask {

		final OrganizationSelectActivity activity;

		OrgSelectGroupTreeTask(OrganizationSelectActivity activity) {
			this.activity = activity;
		}
		
		/**
		 * Only params[0] is read; a task cancelled before it starts returns null.
		 */
		protected TreeNode<OrgListItem> loadGroupTree(OrgListItem ... params) {
			TreeNode<OrgListItem> node = null;
			if (!isCancelled()) {
				Intent intent = activity.getIntent();
				ArrayList<String> existingInfoArray = intent
						.getStringArrayListExtra(OrganizationSelectActivity.EXTRA_EXISTING_INFO);
				OrgGroup parentGroup = params[0].getGroup();
				
				// The tapped item's checked state is read first and copied onto the new root, so
				// the tree starts with the same state.
				boolean isParentChecked = params[0].isChecked();
				node = GroupMemMixedSelectActivity.queryGroupTree(activity, parentGroup, null, 
						existingInfoArray, activity.getIntent().getIntExtra(GroupMemMixedSelectActivity.EXTRA_PURPOSE, 0));
				node.getData().setChecked(isParentChecked);
			}
			return node;
		}
		
		protected void showGroupTree(TreeNode<OrgListItem> node) {
			super.onPostExecute(node);
			if (!isCancelled()) {
	  				// selectedOrgNodes is a shared static, so it is locked while the nodes are
	  				// added.
	  				synchronized (XingeApplication.selectedOrgNodes) {
	  					XingeApplication.selectedOrgNodes.addNodes(node);
	  				}  				
	  				activity.groupListView.setEnabled(true);
	  				activity.groupListView.setFocusable(true);
	  				// Confirm is enabled here only with more than one selected member;
	  				// refreshConfirmButton below updates it again.
	  				if(XingeApplication.selectedMembers.size() > 1) {
	  					activity.confirmButton.setEnabled(true);
	  				}
	  				
	  				activity.closeDialog();

	  				// The first item with the same group id is replaced by the loaded root at the
	  				// same index; for example, a match at index 2 is removed and the root is
	  				// inserted at 2.
	  				for(int i = 0; i < activity.groupItems.size(); ++i ) {
	  					OrgListItem orgListItem = activity.groupItems.get(i);
	  					if (orgListItem.getGroup().getId() == node.getData().getGroup().getId()) {
	  						activity.groupItems.remove(orgListItem);
	  						activity.groupItems.add(i, node.getData());
	  						activity.groupAdapter.notifyDataSetChanged();
	  						break;
	  					}
	  				}
	  				// 将TreeNode 的选中状态设置到OrgListItem中
	  				activity.applyNodeChange(node,node.getData().isChecked());
	  				activity.pathAdapter.notifyDataSetChanged();

  				activity.refreshConfirmButton();
			}
		}

		@Override
		protected Object doInBackground(Object[] params) {
			return loadGroupTree((OrgListItem[]) params);
		}
		
		@Override
		protected void onPostExecute(Object result) {
			showGroupTree((TreeNode<OrgListItem>) result);
		}
		
	}
