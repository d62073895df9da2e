/*
 * Handles the send button of the card screen's add-friend dialog. The invite text is fixed when
 * the listener is built, not read from the dialog when it is clicked.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.utils.ImUtils;

class CardInviteListener implements View.OnClickListener {
    final CardActivity activity;
    final String inviteMsg;

    CardInviteListener(CardActivity activity, String inviteMsg) {
        this.activity = activity;
        this.inviteMsg = inviteMsg;
    }

    @Override
    public void onClick(View v) {
        String tipMsg = ImUtils.checkInviteMsgLen(this.activity.context, this.inviteMsg);
        // The roster request, success toast and dialog close happen only when checkInviteMsgLen
        // returns non-empty text, and that returned text is what gets sent. An empty result leaves
        // the dialog open and sends nothing.
        if (!StringUtils.isNullOrEmpty(tipMsg)) {
            this.activity.addFriendRoster(tipMsg);
            ToastHelper.showToast(this.activity.getApplicationContext(),
                    this.activity.getString(R.string.invite_send_suc));
            this.activity.addFriendDialog.dismiss();
        }
    }
}
