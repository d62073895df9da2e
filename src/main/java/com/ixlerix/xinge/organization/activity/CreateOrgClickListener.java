/*
 * Click handler that reads the name typed into the shared dialog factory's input field and, if it
 * passes the org name rule, shows progress and starts creating a child group; otherwise it shows
 * an invalid-name toast.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.dialog.DialogFactory;
import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.organization.OrganizationManager2;

class CreateOrgClickListener implements View.OnClickListener {
	final CreateOrgStep1Activity activity;

	CreateOrgClickListener(CreateOrgStep1Activity aCreateOrgActivity) {
		activity = aCreateOrgActivity;
	}

	@Override
	public void onClick(View v) {
		String name = DialogFactory.getDialogFactory().inputView.getText().toString().trim();
		// Input made only of whitespace becomes empty after the trim and is rejected here before
		// the rule check runs.
		if (!"".equals(name) && CommonUtils.checkOrgNameRule(name)) {
			activity.showDialog();
			OrganizationManager2.getInstance().creatGroup(activity.context, activity.group.getChildGroup(), name);
		} else {
			ToastHelper.makeText(activity.getApplicationContext(), activity.getString(R.string.name_input_invalid)).show();
		}
	}
}
