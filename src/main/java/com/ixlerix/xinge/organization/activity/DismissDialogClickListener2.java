/*
 * Cancel handler that only dismisses MemberInfoDetailActivity's dialog, the same dialog
 * AddRosterDialogListener closes after it sends a request.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class DismissDialogClickListener2 implements View.OnClickListener {
    final MemberInfoDetailActivity activity;

    DismissDialogClickListener2(MemberInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
