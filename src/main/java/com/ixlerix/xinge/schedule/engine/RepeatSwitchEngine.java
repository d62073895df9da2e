/*
 * Works out the repeat side of a schedule entry: the label for a repeat mode, the next alarm time
 * for a repeating entry, and request codes for its pending alarms. Repeat modes are the numbers 0
 * to 5 held in Task, and repeatPeriod lists their labels in the same order. getNextRepeatPendingID
 * reads the entry's reminder JSON array and feeds each value, together with the entry id, to
 * productPendingID, which hashes the pair into an int code.
 */
package com.ixlerix.xinge.schedule.engine;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.model.Affair;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 每个与重复有关的逻辑引擎
 */
public class RepeatSwitchEngine {

    /**
     * 任务逻辑类型
     */
    private class Task {

        /**
         * 无重复
         */
        static final int REPEAT_MODE_NO = 0;
        /**
         * 每天
         */
        static final int REPEAT_MODE_DAY = 1;
        /**
         * 每周
         */
        static final int REPEAT_MODE_WEEK = 2;
        /**
         * 每两周
         */
        static final int REPEAT_MODE_TWO_WEEKS = 3;
        /**
         * 每月
         */
        static final int REPEAT_MODE_MONTH = 4;
        /**
         * 每年
         */
        static final int REPEAT_MODE_YEAR = 5;
    }

    /**
     * Index i is the label for repeat mode i in Task: 0 none, 1 daily, 2 weekly, 3 every two
     * weeks, 4 monthly, 5 yearly.
     */
    public static final int[] repeatPeriod = {
            R.string.repeat_no, R.string.repeat_per_day, R.string.repeat_per_week,
            R.string.repeat_per_two_week, R.string.repeat_per_month, R.string.repeat_per_year
    };

    /**
     * 类别值转换显示值
     *
     * @param repeat
     * @param mContext
     * @return
     */
    public static String toDisplayString(int repeat, Context mContext) {
        // Any mode outside 0 to 5 shows the no-repeat label instead of throwing.
        if (repeat >= 0 && repeat < repeatPeriod.length)
            return mContext.getString(repeatPeriod[repeat]);
        else
            return mContext.getString(repeatPeriod[0]);
    }

    /**
     * 根据重复模式和nowtime获取下一个Alarm定时的时间点
     *
     * @param repeat
     * @param nowtime
     * @return
     */
    public static long getNextAlarmTime(int repeat, long nowtime) {
        SimpleDateFormat sdf = new SimpleDateFormat();
        Calendar calendar = Calendar.getInstance();

        // The result is built from today's date at the time of the call, not from nowtime's date;
        // only nowtime's month, day, hour and minute carry over.
        final long now = System.currentTimeMillis();
        long nextTime = now;
        calendar.setTimeInMillis(nowtime);
        sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
        Date date = calendar.getTime();
        String oldtime = sdf.format(date);
        Logger.iForSchedule("param[ repeatMode:" + repeat + " startTime:" + nowtime + " Date:" + oldtime);
        final int mouth = calendar.get(Calendar.MONTH) + 1;
        final int day = calendar.get(Calendar.DATE);
        final int hour = calendar.get(Calendar.HOUR_OF_DAY);
        final int minute = calendar.get(Calendar.MINUTE);
        // Only hour and minute are set, so for the day and week modes the seconds and milliseconds
        // stay those of the current clock.
        calendar.setTimeInMillis(nextTime);
        calendar.set(Calendar.HOUR_OF_DAY, hour);
        calendar.set(Calendar.MINUTE, minute);

        // Example: nowtime falls at 08:30 and the call runs at 14:00 today; mode 1 takes today at
        // 08:30 and adds 86400000 ms, giving tomorrow at 08:30. The week modes add 7 or 14 days
        // the same way.
        if (Task.REPEAT_MODE_DAY == repeat) {
            nextTime = calendar.getTimeInMillis() + 86400000L;
        } else if (Task.REPEAT_MODE_WEEK == repeat) {
            nextTime = calendar.getTimeInMillis() + 604800000L;
        } else if (Task.REPEAT_MODE_TWO_WEEKS == repeat) {
            nextTime = calendar.getTimeInMillis() + 1209600000L;
        } else if (Task.REPEAT_MODE_MONTH == repeat) {
            // Monthly moves one month ahead and sets the day of month from nowtime; under
            // Calendar's default lenient mode, day 31 in a 30-day month rolls into the following
            // month.
            calendar.add(Calendar.MONTH, 1);
            calendar.set(Calendar.DATE, day);
            long timeResult = calendar.getTimeInMillis();
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            // If that moment is still before now, a year is added.
            if (timeResult < now) {
                calendar.add(Calendar.YEAR, 1);
                timeResult = calendar.getTimeInMillis();
            }
            nextTime = timeResult;
        } else if (Task.REPEAT_MODE_YEAR == repeat) {
            // Yearly takes next year's date at nowtime's month and day, with seconds and
            // milliseconds zeroed.
            calendar.add(Calendar.YEAR, 1);
            calendar.set(Calendar.MONTH, mouth - 1);
            calendar.set(Calendar.DATE, day);
            calendar.set(Calendar.SECOND, 0);
            calendar.set(Calendar.MILLISECOND, 0);
            nextTime = calendar.getTimeInMillis();
        }

        // Mode 0 or any unknown mode matches no branch, so the current time is returned unchanged.
        calendar.setTimeInMillis(nextTime);
        date = calendar.getTime();
        String newTime = sdf.format(date);
        Logger.iForSchedule("Result[ nextTime:" + nextTime + " nextDate:" + newTime);
        return nextTime;
    }

    /**
     * 由触发时间和id生成PendingIntent的请求码
     *
     * @param triggerTime
     * @param id
     * @return
     */
    public static int productPendingID(long triggerTime, int id) {
        // The code is the String hash of text such as 300-7 for trigger 300 and id 7, so the same
        // pair always gives the same code.
        final int result = (triggerTime + "-" + id).hashCode();

        Logger.iForSchedule("Result[ Param:" + triggerTime + " id:" + id + " pendingId:" + result + " ]");
        return result;
    }

    /**
     * 根据日程信息获取下一个要开启的重复任务的PendingIds
     *
     * @param affair
     * @return
     */
    public static int[] getNextRepeatPendingID(Affair affair) {
        int[] pendingId = null;
        // Null is returned when the entry does not repeat or its reminder array is empty.
        if (affair.getRepeat() > 0) {
            final String remind = affair.getReminder();
            final JSONArray array = JSONArray.parseArray(remind);
            if (array != null && array.size() > 0) {
                pendingId = new int[array.size()];
                for (int i = 0; i < array.size(); i++) {
                    final Integer object = (Integer) array.get(i);

                    // Each reminder value is passed as the trigger time, giving one code per value
                    // in array order.
                    final int pId = productPendingID((long) object, affair.getAid());
                    pendingId[i] = pId;
                }
            }
        }
        return pendingId;
    }
}
