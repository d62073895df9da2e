/*
 * Opens the member card, in look mode, for the admin member at the tapped row. The card is placed
 * under the root group of the activity's organization.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.cms.AppNavigator;
import com.ixlerix.xinge.model.OrgGroup;
import com.ixlerix.xinge.organization.db.dao.GroupDao;

class CommonStringItemClickListener implements AdapterView.OnItemClickListener {

	final CommonStringListActivity activity;

	CommonStringItemClickListener(CommonStringListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onItemClick(AdapterView<?> arg0, View view, int postion, long item) {

		OrgGroup group = GroupDao.getInstance()
				.queryRootGroupIdByOrgId(activity.context, activity.orgId);
		// The adapter position is used as-is as an index into adminMembers, with no header offset.
		AppNavigator.getInstance().gotoMemberCardActivity(
				activity.context,
				"group_known",
				group,
				activity.adminMembers.get(postion),
				"look");
	}

}
