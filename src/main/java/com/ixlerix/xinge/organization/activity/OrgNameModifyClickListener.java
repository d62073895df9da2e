/*
 * Validates the entered name, then shows a progress dialog and sends a rename through
 * OrganizationManager2: the organization when the group's parent id is 0, otherwise the group
 * itself.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.organization.OrganizationManager2;

class OrgNameModifyClickListener implements View.OnClickListener {

	final OrgNameModifyActivity activity;
	
	OrgNameModifyClickListener(final OrgNameModifyActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
      final String name = activity.nameEdit.getText().toString();
      // Empty or rule-breaking names show a tip and return before any dialog opens.
      if ("".equals(name) || !CommonUtils.checkOrgNameRule(name)) {
        ToastHelper
        .makeText(activity.getApplicationContext(),
            activity.getString(R.string.check_org_name_rule))
        .show();

        return;
      }

      activity.showDialog();
      // Parent id 0 renames by the organization id; any other value renames by the group's own id.
      if (activity.group.getParentId() == 0) {
        OrganizationManager2.getInstance().modifyOrgName(activity.context, name, activity.group.getOrgId());
      } else {
        OrganizationManager2.getInstance().modifyGroupName(activity.context, name, activity.group.getId());
      }		
	}
}
