/*
 * On click, hides the mask layout, opens the input method for the name field and then gives that
 * field focus so typing can start.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class InputFocusClickListener implements View.OnClickListener {
    final OrgCreateOneActivity activity;

    InputFocusClickListener(OrgCreateOneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.maskLayout.setVisibility(View.GONE);
        activity.openInputMethod(activity.nameEdit);
        activity.nameEdit.requestFocus();
    }
}
