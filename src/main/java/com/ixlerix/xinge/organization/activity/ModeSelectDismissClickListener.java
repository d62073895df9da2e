/*
 * Closes the activity's maxMemberDialog when the attached view is clicked, and changes no other
 * state.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class ModeSelectDismissClickListener implements View.OnClickListener {

    final GroupMemModeSelectActivity activity;

    ModeSelectDismissClickListener(GroupMemModeSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.maxMemberDialog.dismiss();
    }
}
