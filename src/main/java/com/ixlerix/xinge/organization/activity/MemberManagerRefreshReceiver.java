/*
 * Reloads the member manager list when a broadcast with the group-structure-update action arrives;
 * any other action is ignored.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlerix.xinge.cms.ActionConstants;

class MemberManagerRefreshReceiver extends BroadcastReceiver {
    final MemberManagerActivity activity;

    MemberManagerRefreshReceiver(MemberManagerActivity activity) {
        this.activity = activity;
    }

    @Override // android.content.BroadcastReceiver
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(ActionConstants.ACTION_GROUP_STRUCT_UPDATE)) {
            this.activity.loadMembers();
        }
    }
}
