/*
 * Click handler that shows the activity's dialog first, then asks the organization to toggle its
 * invite flag with the activity context.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class InviteFlagClickListener implements View.OnClickListener {
    final OrgInfoModifyActivity activity;

    InviteFlagClickListener(OrgInfoModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.showDialog();
        activity.organization.changInviteFlag(activity.context);
    }
}
