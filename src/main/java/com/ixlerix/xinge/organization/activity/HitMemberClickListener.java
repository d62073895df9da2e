/*
 * Click handler that asks the activity's organization to toggle its hit-member flag, passing the
 * activity context.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class HitMemberClickListener implements View.OnClickListener {
    final OrgInfoModifyActivity activity;

    HitMemberClickListener(OrgInfoModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.organization.changHitMemberFlag(activity.context);
    }
}
