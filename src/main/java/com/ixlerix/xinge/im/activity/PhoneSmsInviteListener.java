/*
 * Closes the dialog, then passes the trimmed phone field text and the friends_invite_sms string to
 * CommonUtils.inviteFriendsBySMS. The screen is not finished.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.util.CommonUtils;

class PhoneSmsInviteListener implements View.OnClickListener {
    final RosterAddByPhoneActivity activity;

    PhoneSmsInviteListener(RosterAddByPhoneActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.dialog.dismiss();
        String smsMsg = this.activity.phoneEdit.getText().toString().trim();
        CommonUtils.inviteFriendsBySMS(smsMsg,
                this.activity.getString(R.string.friends_invite_sms));
    }
}
