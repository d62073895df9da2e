/*
 * Handles confirmation of the add-friend dialog in MemberInfoDetailActivity. The checked invite
 * text is sent as a roster request for the member's uid and name, then a toast is shown and the
 * dialog is dismissed.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.RosterRequest;
import com.ixlerix.xinge.im.utils.ImUtils;

class AddRosterDialogListener implements View.OnClickListener {
    final MemberInfoDetailActivity activity;
    final String message;

    AddRosterDialogListener(MemberInfoDetailActivity activity, String message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        String msg = ImUtils.checkInviteMsgLen(activity.context, message);
        // A null or empty checked message skips the request and leaves the dialog open.
        if (!StringUtils.isNullOrEmpty(msg)) {
            RosterRequest.addRosterByUid(activity.uid, activity.memberName, msg);
            ToastHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.friend_modify));
            activity.dialog.dismiss();
        }
    }
}
