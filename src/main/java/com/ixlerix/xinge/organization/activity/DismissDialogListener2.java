/*
 * Negative-button handler for the member-card add-friend popup; it only dismisses popupDialog and
 * sends nothing.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class DismissDialogListener2 implements View.OnClickListener {
    final MemberCardAddClickListener owner;

    DismissDialogListener2(MemberCardAddClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        owner.activity.popupDialog.dismiss();
    }
}
