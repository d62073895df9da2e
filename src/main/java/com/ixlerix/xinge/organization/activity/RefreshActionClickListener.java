/*
 * On click, calls saveToContacts on MemberInfoDetailActivity, exactly like
 * MemberActionClickListener; it refreshes nothing itself.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class RefreshActionClickListener implements View.OnClickListener {
    final MemberInfoDetailActivity activity;

    RefreshActionClickListener(MemberInfoDetailActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        activity.saveToContacts();
    }
}
