/*
 * On click, calls saveToContacts on MemberInfoDetailActivity; RefreshActionClickListener behaves
 * identically.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class MemberActionClickListener implements View.OnClickListener {
    final MemberInfoDetailActivity activity;

    MemberActionClickListener(MemberInfoDetailActivity activity) {
        this.activity = activity;

    }

    @Override
    public void onClick(View v) {
        activity.saveToContacts();
    }
}
