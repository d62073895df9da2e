/*
 * Acts only on the alarm action that BootCompleteReceiver schedules, starting an UpdateCheckThread
 * with this receiver and the context; other actions are ignored.
 */
package com.ixlerix.xinge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpdatePassportReceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        this.context= context;
        if("com.ixlerix.updatepassport.alarm".equals(intent.getAction())){
            new UpdateCheckThread(this, context).start();
        }
    }
}
