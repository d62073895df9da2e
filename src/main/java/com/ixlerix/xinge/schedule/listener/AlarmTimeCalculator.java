/*
 * Computes when a repeating schedule alarm should fire next, derives integer alarm identifiers
 * from an affair's reminder list, and turns a repeat mode into its label. Repeat modes 0 to 5
 * index repeatModeLabelIds and select the branches of getNextAlarmTime. The pending IDs come from
 * productPendingID, so the same reminder value and affair id always give the same number.
 */
package com.ixlerix.xinge.schedule.listener;

import android.app.AlarmManager;
import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.schedule.model.Affair;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AlarmTimeCalculator{
	
	public static final int[] repeatModeLabelIds = new int[]{ R.string.schedule_add_edit_repeat_week_unlimited,
		R.string.schedule_add_edit_repeat_week1, R.string.schedule_add_edit_repeat_week2, R.string.schedule_add_edit_repeat_week4,
		R.string.schedule_add_edit_repeat_month12, R.string.schedule_add_edit_repeat_year1 };

	
	/**
	 * 计算下次提醒时间
	 * @param repeatMode Repeat 值
	 * @param startTime 上次闹钟的运行时间
	 * @return
	 */
	public static long getNextAlarmTime(int repeatMode,long startTime){
		// Only the hour and minute of startTime are kept, plus its month and day for the monthly
		// and yearly cases; every result is built from today's date.
		SimpleDateFormat sdf = new SimpleDateFormat();
		Calendar calendar = Calendar.getInstance();
		long nextTime = System.currentTimeMillis();
		long currentTime = nextTime;
		calendar.setTimeInMillis(startTime);
		sdf.applyPattern("yyyy-MM-dd HH:mm:ss");
		Logger.iForSchedule("param[ repeatMode:"+repeatMode + " startTime:" + (startTime) + " Date:"+ sdf.format(calendar.getTime()));
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DAY_OF_MONTH);
		int hour ,minute;
		hour = calendar.get(Calendar.HOUR_OF_DAY);
		minute = calendar.get(Calendar.MINUTE);
		// Resetting to now and applying the old hour and minute gives today at the alarm's clock
		// time, with the current seconds left in place for modes 1 to 3.
		calendar.setTimeInMillis(nextTime);
		calendar.set(Calendar.HOUR_OF_DAY, hour);
		calendar.set(Calendar.MINUTE, minute);
		
		if(1 == repeatMode){//每天
			nextTime = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY;
		} else if(2 == repeatMode){//每周一次
			nextTime = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 7;
		} else if(3 == repeatMode){//每两周一次
			nextTime = calendar.getTimeInMillis() + AlarmManager.INTERVAL_DAY * 14;
		} else if(4 == repeatMode){//每月一次
			// Example: a start on day 31 moved into a 30-day month gives day 30.
			calendar.add(Calendar.MONTH, 1);
			// Calendar is lenient by default, so the day is capped at the last day of a shorter
			// month instead of rolling over into the following month.
			calendar.set(Calendar.DAY_OF_MONTH, Math.min(day, calendar.getActualMaximum(Calendar.DAY_OF_MONTH)));
			
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			
			nextTime = calendar.getTimeInMillis();
			if(nextTime < currentTime){
				calendar.add(Calendar.YEAR, 1);
				nextTime = calendar.getTimeInMillis();
			}

		} else if(5 == repeatMode){//每年一次
			calendar.add(Calendar.YEAR, 1);
			calendar.set(Calendar.MONTH, month);
			calendar.set(Calendar.DAY_OF_MONTH, day);
			calendar.set(Calendar.SECOND, 0);
			calendar.set(Calendar.MILLISECOND, 0);
			nextTime = calendar.getTimeInMillis();
		}
		
		// Modes outside 1 to 5 leave nextTime at the current time; the calendar is reset here only
		// so the logged date matches the returned value.
		calendar.setTimeInMillis(nextTime);
		Logger.iForSchedule("Result[ nextTime:" + nextTime + " nextDate:"+ sdf.format(calendar.getTime()));
		return nextTime;
	}
	
	
	/**
	 * Returns null when the affair does not repeat or its reminder array is empty; otherwise it
	 * returns one ID per array element, in order, and each element must be an Integer.
	 */
	public static int [] getNextRepeatPendingID(Affair affair){
		int result [] = null;
		if(affair.getRepeat() > 0){
			//得到闹钟自定义的pendingID
			JSONArray reminder = JSONArray.parseArray(affair.getReminder());
			if(reminder != null && reminder.size() > 0){
				result = new int[reminder.size()];
				for (int i = 0; i < reminder.size(); i++) {
					result[i] = productPendingID( (Integer) reminder.get(i), affair.getAid() );
				}
			}
		}
		return result;
	}
	
	/**
	 * 获取提醒信息唯一标识号
	 * @param param	提醒时间
	 * @param id    affairID
	 * @return
	 */
	public static int productPendingID(long param,int id){
		int pendingID = 0;
		// The ID is the hash of the string "param-id", so reminder 300 on affair 12 hashes
		// "300-12"; different pairs can still collide.
		pendingID = (param+"-"+id).hashCode();
		Logger.iForSchedule("Result[ Param:"+param+" id:"+id + " pendingId:" + pendingID + " ]");
		return pendingID;
	}
	
	public static String toDisplayString(int repeatMode, Context context){
		String rs = null;
		// An out-of-range mode falls back to the label at index 0.
		if(repeatMode >= 0 && repeatMode < repeatModeLabelIds.length){
			rs = context.getString(repeatModeLabelIds[repeatMode]);
		} else {
			rs = context.getString(repeatModeLabelIds[0]);
		}
		return rs;
	}
}
