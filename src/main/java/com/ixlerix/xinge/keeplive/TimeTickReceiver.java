package com.ixlerix.xinge.keeplive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlerix.connect.base.util.Logger;

/**
 * Registered at runtime by XingeCoreService; each minute's tick only logs its action.
 */
class TimeTickReceiver extends BroadcastReceiver {

    final XingeCoreService coreService;

    TimeTickReceiver(XingeCoreService coreService) {
        this.coreService = coreService;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.iForIm(intent.getAction());
    }
}
