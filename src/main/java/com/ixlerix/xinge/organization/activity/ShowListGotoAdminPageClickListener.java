/*
 * Dismisses the group list dialog and then has AppNavigator open the admin list for the
 * organization that owns the activity's current group.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.xinge.cms.AppNavigator;

class ShowListGotoAdminPageClickListener implements View.OnClickListener {

    final GroupShowListActivity activity;

    ShowListGotoAdminPageClickListener(GroupShowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        AppNavigator.getInstance().gotoAdminListActivity(activity.context, activity.group.getOrgId());
    }
}
