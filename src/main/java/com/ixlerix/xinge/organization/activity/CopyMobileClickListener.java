/*
 * On click, copies the member's mobile value to the clipboard through
 * MemberInfoDetailActivity.copyToClipBoard; CopyIdClickListener does the same for telephone.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class CopyMobileClickListener implements View.OnClickListener {
    final MemberInfoDetailActivity activity;

    CopyMobileClickListener(MemberInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MemberInfoDetailActivity.copyToClipBoard(activity, activity.mobile);
    }
}
