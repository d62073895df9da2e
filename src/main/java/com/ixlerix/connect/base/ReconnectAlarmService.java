/*
 * Schedules a repeating system alarm that starts XingeService, and lets stopAlarm undo it.
 * startAlarm posts a delayed task on XingeMainThread. After 60 s that task cancels any earlier
 * alarm and sets a repeating RTC alarm whose first fire is 60 s later, then every 10 s. A lazily
 * made single instance holds the current PendingIntent and the task still waiting, so stopAlarm
 * can drop the task and cancel the alarm.
 */
package com.ixlerix.connect.base;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.XingeService;
import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.base.util.Logger;

/**
 * <pre>
 * 一分钟后开启的定时重连服务
 * </pre>
 */
public class ReconnectAlarmService {

    /**
     * Created lazily by getInstance with no locking.
     */
    private static ReconnectAlarmService mInstance;
    private PendingIntent mPendingIntent = null;
    private volatile Runnable mPendingTask = null;

    private ReconnectAlarmService() {

    }

    /**
     * Creates the single instance on first use. It holds the last PendingIntent and the delayed
     * task still waiting to run, so that stopAlarm can cancel them.
     */
    private static ReconnectAlarmService getInstance() {
        if (mInstance == null) {
            mInstance = new ReconnectAlarmService();
        }
        return mInstance;
    }

    /**
     * 停止重连定时服务
     */
    public static void stopAlarm() {
        // A delayed task from startAlarm that has not run yet is dropped, so it sets no alarm.
        getInstance().mPendingTask = null;
        if (getInstance().mPendingIntent != null) {
            Logger.d("HW_RECONNECT stop reconnect alarm!!!");
            AlarmManager alarmManager = (AlarmManager) XingeConnectContext.getAppContext().getSystemService(Context.ALARM_SERVICE);
            alarmManager.cancel(getInstance().mPendingIntent);
        }
    }


    public static void startAlarm() {
        Logger.d("HW_RECONNECT start reconnect alarm!!!");
        //在指定时间以后开启定时alarm
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // Only the most recently posted task goes on. A task replaced by a later
                // startAlarm, or cleared by stopAlarm, returns here. Example: two startAlarm calls
                // 10 s apart end with one alarm, set by the second task.
                if (getInstance().mPendingTask != this) {
                    return;
                }
                // Clearing the field marks the task as done, so a later stopAlarm has only the
                // PendingIntent left to cancel.
                getInstance().mPendingTask = null;
                AlarmManager alarmManager = (AlarmManager) XingeConnectContext.getAppContext().getSystemService(Context.ALARM_SERVICE);
                //开始闹钟前先把之前的闹钟取消掉
                if (getInstance().mPendingIntent != null) {
                    alarmManager.cancel(getInstance().mPendingIntent);
                }
                Intent i = new Intent(XingeConnectContext.getAppContext(), XingeService.class);
                getInstance().mPendingIntent = PendingIntent.getService(XingeConnectContext.getAppContext(), 0, i, 0);
                // RTC counts wall-clock time and does not wake the device. The first fire comes 60
                // s after this task runs, about 120 s after startAlarm, then every 10 s.
                alarmManager.setRepeating(AlarmManager.RTC, System.currentTimeMillis() + 60000L, 10000L,
                        getInstance().mPendingIntent);
            }
        };
        // Stored before posting, so the identity check at the top of the task matches this task.
        getInstance().mPendingTask = task;
        XingeMainThread.postTaskOnDelay(task, 60000L);
    }

}
