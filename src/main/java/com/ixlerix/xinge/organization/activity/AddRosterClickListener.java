/*
 * Sends a friend request for the member shown by MemberCardAddFromOrgActivity when the add-friend
 * popup is confirmed. It reaches that activity through the owning MemberCardAddClickListener.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.account.RosterRequest;
import com.ixlerix.xinge.im.utils.ImUtils;

class AddRosterClickListener implements View.OnClickListener {
    final MemberCardAddClickListener owner;
    final String message;

    AddRosterClickListener(MemberCardAddClickListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        String msg = ImUtils.checkInviteMsgLen(owner.activity.context, message);
        // An empty result from checkInviteMsgLen stops everything here, so no request is sent and
        // the popup stays open.
        if (!StringUtils.isNullOrEmpty(msg)) {
            RosterRequest.addRosterByUid(owner.activity.uid, owner.activity.name, msg);
            ToastHelper.showToast(owner.activity.getApplicationContext(), owner.activity.getString(R.string.friend_modify));
            owner.activity.popupDialog.dismiss();
        }
    }
}
