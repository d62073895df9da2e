/*
 * On click, copies the member's telephone value (not the mobile number) to the clipboard through
 * MemberInfoDetailActivity.copyToClipBoard.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class CopyIdClickListener implements View.OnClickListener {
    final MemberInfoDetailActivity activity;

    CopyIdClickListener(MemberInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MemberInfoDetailActivity.copyToClipBoard(activity, activity.telephone);
    }
}
