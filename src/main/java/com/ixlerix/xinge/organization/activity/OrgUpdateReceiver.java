/*
 * Broadcast receiver that, on each broadcast it receives, logs and starts a fresh member load task
 * for the activity's current group, so the list is reloaded whatever the intent carries.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlerix.connect.base.util.Logger;

class OrgUpdateReceiver extends BroadcastReceiver {

    final CreateOrgStep1Activity activity;

    OrgUpdateReceiver(CreateOrgStep1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context aContext, Intent intent) {
        Logger.iForOrganization("OrgUpdateReceiver GetMemberTask");
        new MemberLoadTask2(activity).execute(activity.group);
    }
}
