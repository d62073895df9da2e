/*
 * Shows the invite switch only while the watched switch is checked. Turning the watched switch on
 * also forces the invite switch on; turning it off hides the invite switch without changing its
 * checked state.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;
import android.widget.CompoundButton;

class OrgModifyCheckListener implements CompoundButton.OnCheckedChangeListener {
    final OrgInfoModifyActivity activity;

    OrgModifyCheckListener(OrgInfoModifyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.inviteSwitch.setChecked(true);
            activity.inviteSwitch.setVisibility(View.VISIBLE);
        } else {
            activity.inviteSwitch.setVisibility(View.GONE);
        }
    }
}
