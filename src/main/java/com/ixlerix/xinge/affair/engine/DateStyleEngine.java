/*
 * Parses a date string built from year, month and day marker characters into a Calendar, then
 * formats it with DateUtils.dateToStr style 1. getDate also reads the hour and minute after the
 * first space and colon. getAllDate instead takes the hour from the shared GlobalParamers start or
 * end calendar and sets the minutes to zero.
 */
package com.ixlerix.xinge.affair.engine;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.utils.DateUtils;
import com.ixlerix.xinge.utils.StringUtil;

import java.util.Calendar;

public class DateStyleEngine {
	
	public static String getDate(String currentTime){
		
		if(StringUtil.isEmpty(currentTime)){
			
			return null;
		}
		Calendar cal = Calendar.getInstance();
		
		// The year marker must come before the month and day markers; if one is missing, indexOf
		// returns -1 and substring throws.
		int year = Integer.parseInt(currentTime.substring(0,currentTime.indexOf("年")));
		int month = Integer.parseInt(currentTime.substring(currentTime.indexOf("年")+1,currentTime.indexOf("月")));
		int day = Integer.parseInt(currentTime.substring(currentTime.indexOf("月")+1,currentTime.indexOf("日")));
		// The hour is the text between the first space and the first colon; the minutes are
		// everything after that colon, so any trailing text makes parseInt throw.
		int hour = Integer.parseInt(currentTime.substring(currentTime.indexOf(" ")+1,currentTime.indexOf(":")));
		int min = Integer.parseInt(currentTime.substring(currentTime.indexOf(":")+1));
		// Calendar months are zero-based, hence month-1; seconds and milliseconds keep the values
		// from getInstance() because this set overload leaves them unchanged.
		cal.set(year, month-1, day, hour, min);
		return DateUtils.dateToStr(cal, 1);
	}
	
	public static String getAllDate(String currentTime,boolean isStarttime){
		
		if(StringUtil.isEmpty(currentTime)){
			
			return null;
		}
		Calendar cal = Calendar.getInstance();
		
		Logger.i("时间是"+currentTime);
		int year = Integer.parseInt(currentTime.substring(0,currentTime.indexOf("年")));
		int month = Integer.parseInt(currentTime.substring(currentTime.indexOf("年")+1,currentTime.indexOf("月")));
		int day = Integer.parseInt(currentTime.substring(currentTime.indexOf("月")+1,currentTime.indexOf("日")));
		// The hour comes from the shared start or end calendar, and the minutes are always zero.
		if(isStarttime){
			
			cal.set(year, month-1, day, GlobalParamers.startCal.get(Calendar.HOUR_OF_DAY), 0);
		}else{
			cal.set(year, month-1, day, GlobalParamers.endCal.get(Calendar.HOUR_OF_DAY), 0);
		}
		Logger.i("时间是"+cal.get(Calendar.HOUR_OF_DAY));
		return DateUtils.dateToStr(cal, 1);
	}
	
}
