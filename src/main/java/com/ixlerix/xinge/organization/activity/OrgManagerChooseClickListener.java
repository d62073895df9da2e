/*
 * Opens the organization creation screen when the title add button is clicked; clicks on any other
 * view id are ignored.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.cms.AppNavigator;

class OrgManagerChooseClickListener implements View.OnClickListener {

	final OrgManagerChooseActivity activity;
	
	OrgManagerChooseClickListener(final OrgManagerChooseActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.company_title_addbtn:
			AppNavigator.getInstance().gotoOrgCreateOneActivity(activity.context);
			break;
		default:
			break;
		}
	}
}
