/*
 * Shows the switch layout only while the watched switch is unchecked. Checking it sets the layout
 * to GONE, so the layout takes no space.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;
import android.widget.CompoundButton;

class VisibilityToggleListener implements CompoundButton.OnCheckedChangeListener {
    final OrgCreateOneActivity activity;

    VisibilityToggleListener(OrgCreateOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            activity.switchLayout.setVisibility(View.GONE);
        } else {
            activity.switchLayout.setVisibility(View.VISIBLE);
        }
    }
}
