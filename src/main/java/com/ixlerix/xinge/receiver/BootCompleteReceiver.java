/*
 * On boot completion or device unlock, and only when a stored passport is found, schedules a
 * repeating daily alarm, first due now, that broadcasts to UpdatePassportReceiver, while
 * screen-off broadcasts are only logged and other actions are ignored.
 */
package com.ixlerix.xinge.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.PassportCmsService;

public class BootCompleteReceiver extends BroadcastReceiver {
    /**
     * Static, so one PendingIntent is created on first need and reused by later broadcasts while
     * the process lives.
     */
    public static PendingIntent alarmIntent;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.iForIm("wzgl receive broadcast screenon" + intent.getAction());
        if(intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED) || intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
            if(PassportCmsService.getInstance().getPassportJsonFromSp(context)!=null){
                if(alarmIntent==null){
                    Intent mintent=new Intent(context.getApplicationContext(), UpdatePassportReceiver.class);
                    mintent.setAction("com.ixlerix.updatepassport.alarm");
                    alarmIntent=PendingIntent.getBroadcast(context.getApplicationContext(), 0,
                            mintent, 0);
                }
                long firstime= SystemClock.elapsedRealtime();
                Logger.iForIm("wzgl receive broadcast screenon");
                AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
                // ELAPSED_REALTIME_WAKEUP counts from boot and can wake the device; setting the
                // alarm again replaces the earlier one for the same PendingIntent.
                am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstime, AlarmManager.INTERVAL_DAY, alarmIntent);
            }
        } else if(intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            Logger.iForIm("wzgl receive broadcast screenoff");
        }
    }
}
