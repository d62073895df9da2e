/*
 * On any broadcast, stores a fresh OrgLoadTask in the activity's loadTask and runs it in mode 1. A
 * new instance is needed because an AsyncTask can execute only once.
 */
package com.ixlerix.xinge.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrgReloadReceiver extends BroadcastReceiver {
    final CreateRoomSelectOrgActivity activity;

    OrgReloadReceiver(CreateRoomSelectOrgActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        activity.loadTask = new OrgLoadTask(activity);
        activity.loadTask.execute(0x01);
    }
}
