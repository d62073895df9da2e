/*
 * Rebuilds the move-target views through initViews when a group-structure-update broadcast
 * arrives; any other action is ignored.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlerix.xinge.cms.ActionConstants;

class MemberMoveListRefreshReceiver extends BroadcastReceiver {
    final MemberMoveListActivity activity;

    MemberMoveListRefreshReceiver(MemberMoveListActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ActionConstants.ACTION_GROUP_STRUCT_UPDATE)) {
            this.activity.initViews();
        }
    }
}
