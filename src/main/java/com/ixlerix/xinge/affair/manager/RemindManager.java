/*
 * Arms a single wake-up alarm for the next upcoming affair reminder. getRemindAffair queries
 * affairs with reminders on a background thread while holding the per-user database lock.
 * getReminder then expands each affair's JSON list of offsets into a map ordered by reminder time,
 * and showNotification arms AlarmManager for the earliest time still in the future. The alarm
 * broadcasts action "android.intent.action.REMIND" with extras from fillDate, and cancalAm and
 * cancalNotification undo that work. The singleton keeps its latest map, alarm service and chosen
 * affair in fields that each call overwrites.
 */
package com.ixlerix.xinge.affair.manager;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.alibaba.fastjson.JSONArray;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.daoImpl.AffairDaoImpl;
import com.ixlerix.xinge.affair.db.AffairDBOpenHelper;
import com.ixlerix.xinge.affair.model.Affair;
import com.ixlerix.xinge.affair.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;
import java.util.TreeMap;

public class RemindManager {
    public final static String KEY_TITLE = "title";
    public final static String KEY_USERID = "userId";
    public final static String KEY_AFFAIRTITLE = "affairtitle";
    public final static String KEY_STARTTIME = "starttime";
    public final static String KEY_AID = "aid";
    public final static String KEY_CONTENT = "content";

    private AlarmManager am;
    private Affair affair;
    private Calendar currentCal;

    private static RemindManager remindmanager;
    private RemindManager() {

    }
    public static final String ACTION = "cn.jj.transaction.service";
    /**
     * Keys are reminder instants in epoch milliseconds, ascending; it is replaced only when a
     * query returns at least one affair.
     */
    public TreeMap<Long, Affair> reminder = new TreeMap<Long, Affair>();
    public static synchronized RemindManager getInstance() {
        if (remindmanager == null) {
            remindmanager = new RemindManager();
        }
        return remindmanager;
    }

    public void getRemindAffair(final Context context) {
        Logger.i("z-------r----userId==="+GlobalParamers.userId);

        // A user id of 0 is treated as unset and reloaded from preferences, which also yields 0 if
        // nothing was ever saved.
        if(GlobalParamers.userId==0){
            GlobalParamers.userId=UserInfoManger.getInstance().getUserInfo(context);
        }
        currentCal = Calendar.getInstance();
        new AsyncTask<Void, Void, ArrayList<Affair>>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected ArrayList<Affair> doInBackground(Void... params) {
                Logger.i("doin执行了");
                try {
                    // The lock is taken before the query and released in finally, so a thrown
                    // query still frees it.
                    AffairDBOpenHelper.getInstance(context, GlobalParamers.userId).lock();
                    AffairDaoImpl aDao = new AffairDaoImpl(context);
                    // The DAO receives the current time in whole seconds, not milliseconds.
                    return aDao.getAffairsByRemind(currentCal.getTimeInMillis() / 1000);
                } finally {
                    AffairDBOpenHelper.getInstance(context, GlobalParamers.userId).unLock();
                }
            }

            @Override
            protected void onPostExecute(ArrayList<Affair> result) {
                super.onPostExecute(result);
                if (result.size() > 0) {
                    reminder = getReminder(result);
                    showNotification(context, reminder);
                }
            }

        }.execute();
    }


    /**
     * 取消该日程的提醒闹钟
     *
     * @param context
     * @param preAlarmId
     */
    public void cancalAm(Context context, int preAlarmId) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.REMIND");
        // The request code must be the affair id used when the alarm was set, with the same
        // action; extras do not affect matching, so this finds and cancels that alarm.
        PendingIntent pi = PendingIntent.getBroadcast(context, preAlarmId,
                intent, PendingIntent.FLAG_UPDATE_CURRENT);
        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        am.cancel(pi);
    }

    /**
     * 取消提醒通知
     */
    public void cancalNotification(Context context) {
         NotificationManager mNotificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		 mNotificationManager.cancel(-1000);
    }

    /**
     * 根据提醒时间顺序排列出需要提醒的日程
     */
    protected TreeMap<Long, Affair> getReminder(ArrayList<Affair> result) {
        // On equal reminder instants, put keeps only the later affair, so one of two same-time
        // reminders is dropped.
        TreeMap<Long, Affair> reminds = new TreeMap<Long, Affair>();

        for (Affair affair : result) {
            String remind = affair.getReminder();
            JSONArray jsonArray = JSONArray.parseArray(remind);
            // Each offset is subtracted as seconds from the start time in milliseconds; for a
            // start of T and offsets [600, 0], the keys are T-600000 and T.
            long mills = affair.strToMills(affair.getStarttime());
            int time = 0;
            if (jsonArray != null) {
                for (Object object : jsonArray) {
                    time = (Integer) object;
                    Logger.i("time=" + time + "remindtime=" + (mills - time * 1000L));
                    reminds.put((mills - time * 1000L), affair);
                }
            }
        }
        return reminds;
    }

    /**
     * 为最近一个尚未到达的提醒时间设置闹钟
     */
    private void showNotification(Context context, TreeMap<Long, Affair> reminder) {

        Intent intent = new Intent();
        intent.setAction("android.intent.action.REMIND");

        am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Calendar mCalendar = Calendar.getInstance();
        if (reminder.size() > 0) {
            for (Map.Entry<Long, Affair> entry : reminder.entrySet()) {
                // Keys are visited in ascending order and the first one strictly after now wins,
                // so past reminders are skipped and only one alarm is set per call.
                if (entry.getKey() > mCalendar.getTimeInMillis()) {
                    long remintime = entry.getKey();
                    affair = reminder.get(remintime);
                    fillDate(intent, affair, context);
                    PendingIntent pi = PendingIntent.getBroadcast(context,
                            affair.aid, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    mCalendar.setTimeInMillis(remintime);
                    Logger.i("z_____r______remintime=" + DateUtils.millisToStr(mCalendar.getTimeInMillis(), 1));
                    am.set(AlarmManager.RTC_WAKEUP, mCalendar.getTimeInMillis(), pi);
                    break;
                }
            }

        }
    }

    public void fillDate(Intent intent, Affair affair, Context context) {
        intent.putExtra(KEY_TITLE, context.getString(R.string.a_sch_remind) + affair.getTitle());
        intent.putExtra(KEY_AFFAIRTITLE, affair.getTitle());
        intent.putExtra(KEY_STARTTIME, affair.getStarttime());
        intent.putExtra(KEY_AID, affair.getAid());
        intent.putExtra(KEY_CONTENT, affair.getRemindContent(context));
        intent.putExtra(KEY_USERID, AffairsManager.getInstance().getUserIdByMobile());
    }
}
