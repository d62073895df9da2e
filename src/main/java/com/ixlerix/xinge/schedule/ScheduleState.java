/*
 * Holds schedule state in public static fields that any code in the process can read and
 * overwrite, with no synchronization or encapsulation.
 */
package com.ixlerix.xinge.schedule;

import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.model.AffairReply2;

import java.util.Calendar;

public class ScheduleState {
    public static Calendar    startTime         ;
    public static Calendar    endTime           ;
    public static Calendar    remindTime        ;
    public static int         repeatType;
    public static int         affairCount       ;
    public static int         unreadTopicCount  ;
    public static int         selectedDay       ;
    public static String      lastSyncTime      ;
    public static String      currentText       ;
    public static String      currentTopicId    ;
    public static AffairReply2 currentScheduleInfo;
    public static AffairAttachment selectedAttachment;
    public static long lastRefreshMillis;
    
    static {
        // lastSyncTime begins as an empty string instead of null; the other references start null
        // and the numeric fields start at zero until assigned.
        lastSyncTime = "";
    }
}
