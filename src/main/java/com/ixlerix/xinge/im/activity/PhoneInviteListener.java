/*
 * Sends a friend request by uid from the add-by-phone dialog, using the invite text fixed when the
 * listener was built.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.RosterRequest;
import com.ixlerix.xinge.im.utils.ImUtils;

class PhoneInviteListener implements View.OnClickListener {
    final RosterAddByPhoneActivity activity;
    final String inviteMsg;

    PhoneInviteListener(RosterAddByPhoneActivity activity, String inviteMsg) {
        this.activity = activity;
        this.inviteMsg = inviteMsg;
    }

    @Override
    public void onClick(View v) {
        String tipMsg = ImUtils.checkInviteMsgLen(this.activity.context, this.inviteMsg);
        // The request is sent only when checkInviteMsgLen returns non-empty text. It carries the
        // activity's uid and the trimmed name field text, after which the toast shows and both the
        // dialog and the screen close. An empty result leaves everything open.
        if (!StringUtils.isNullOrEmpty(tipMsg)) {
            RosterRequest.addRosterByUid(this.activity.uid,
                    this.activity.nameEdit.getText().toString().trim(), tipMsg);
            ToastHelper.showToast(this.activity.getApplicationContext(),
                    this.activity.getString(R.string.invite_send_suc));
            this.activity.dialog.dismiss();
            this.activity.finish();
        }
    }
}
