/*
 * On a switch change, toggles top mode on the organization when the group's parent id is 0, or on
 * the group otherwise, then toasts success or failure. isChecked is never read, so each change
 * simply flips the mode.
 */
package com.ixlerix.xinge.organization.activity;

import android.widget.CompoundButton;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class TopModeCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OrgInfoDetailActivity activity;

    TopModeCheckListener(OrgInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int topMode = -1;
        if (activity.group.getParentId() == 0) {
            topMode = activity.organization.changeTopMode(activity.context);
        } else {
            topMode = activity.group.changeTopMode(activity.context);
        }
        // A return of -1 selects the failure text; any other value counts as success.
        int errorTip = topMode != -1 ? R.string.assistant_top_set_success
                : R.string.assistant_top_set_fail;
        ToastHelper.makeText(activity.getApplicationContext(), activity.getString(errorTip)).show();
    }
}
