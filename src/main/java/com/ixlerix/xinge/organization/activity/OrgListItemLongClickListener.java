/*
 * Builds and shows the long-press popup for an organization row, then hands menu clicks to
 * OrgPopupMenuListener.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.model.Organization;

import java.util.ArrayList;

/**
 * 
 * 
 * 
 * 组织列表的条目长按菜单
 * 
 * 
 *
 */
class OrgListItemLongClickListener implements AdapterView.OnItemLongClickListener {

	final OrganizationListActivity activity;

	OrgListItemLongClickListener(OrganizationListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The reset runs on every long press, so pendingCount is non-zero only after a press on an
		// organization with temp 101, and OrgPopupMenuListener branches on it.
		activity.pendingCount = 0;
		// Header rows are subtracted to index orgs; for example, with 1 header, position 3 maps to
		// orgs[2]. Presses on headers or past the end show nothing but are still consumed.
		int realPos = position - activity.headerCount;
		if(realPos >= 0 && realPos < activity.orgs.size()) {
			final Organization organization = activity.orgs.get(realPos);
			if(organization.isNewOrg()) {
				return true;
			}
			activity.decorHelper.setTitle(organization.getName());
			ArrayList<String> popupMenuList = new ArrayList<String>();
			// Temp 101 gets a single entry and records the org id and row; other organizations get
			// delete, then pin or unpin, chosen by whether top is positive.
			if(organization.getTemp() == 101) {
				activity.pendingCount = organization.getOrgid();
				activity.removeIndex = realPos;
				popupMenuList.add(activity.getString(R.string.menu_edit_integration_org));
			} else {
				int top = organization.getTop() > 0 ? R.string.menu_cancel_top : R.string.menu_top;
				popupMenuList.add(activity.getString(R.string.menu_delete_org));
				popupMenuList.add(activity.getString(top));
			}
			activity.decorHelper.setMenuData(popupMenuList);
			activity.decorHelper.setObserver(new OrgPopupMenuListener(this, organization));
			activity.decorHelper.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
		}
		return true;
	}

}
