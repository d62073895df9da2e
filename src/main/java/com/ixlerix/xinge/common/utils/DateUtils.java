/*
 * Converts between date strings, Calendar objects and epoch milliseconds, and turns a timestamp
 * into the short labels a list or schedule shows. getShowDate and its wrappers first rank the time
 * against the current moment with getDateFormatType. That method returns a date category in the
 * hundreds plus a display mode from 1 to 4. formatDateByType then picks a pattern or a localized
 * word for that sum. Parsing goes through strToDate, which strToCalender, compareDate and
 * formatDate use, and printing goes through millisToStr, which dateToStr and getCurrentDate use.
 * Formatters are made per call, so the class holds no shared state; all but getLongFormatDate work
 * in the device's default zone.
 */
package com.ixlerix.xinge.common.utils;

import android.annotation.SuppressLint;
import android.content.Context;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@SuppressLint("SimpleDateFormat")
public class DateUtils {
    //日期比较
    public static boolean compareDate(String befDate, String aftDate) {
        // Both strings are read with strToDate style 1, so they must start with yyyy-MM-dd HH:mm;
        // a null befDate uses the current time instead. The result is true only when aftDate is
        // strictly later, so equal times give false.
        Calendar bef = Calendar.getInstance();
        if (befDate != null) {
            bef = DateUtils.strToCalender(befDate,
                    DateUtils.TYPE_DATE_ONLY);
        }
        Calendar after = DateUtils.strToCalender(aftDate,
                DateUtils.TYPE_DATE_ONLY);

        return after.after(bef);
    }
    
    /**
     * 判断是否为同一天。<br>
     * 同一天的话返回true，反之返回false。
     * @param date1
     * @param date2
     * @return
     */
    public static boolean isSameDate(long date1, long date2){
    	boolean result = false;
    	// Each time is shifted by the device time zone offset, then integer division counts whole
    	// local days. The 86,400,000 ms per day fits in an int. For example, in UTC 86,399,999 and
    	// 86,400,000 fall on different days.
    	long a = (date1 + TimeZone.getDefault().getOffset(date1))/(1000*60*60*24);//天数
    	long c = (date2 + TimeZone.getDefault().getOffset(date2))/(1000*60*60*24);//天数
    	if(a-c==0) {
			result = true;
		}
    	return result;
	}
    
    /**
     * 取得当前时间，并以yyyy-MM-dd HH:mm的格式返回
     * @return
     */
    public static String getCurrentDate() {
        // TYPE_DATE_ONLY equals 1, which millisToStr reads as yyyy-MM-dd HH:mm, so the result
        // carries the time of day despite the constant's name.
        return DateUtils.dateToStr(Calendar.getInstance(), DateUtils.TYPE_DATE_ONLY);
    }

    /**
     * The values 1 to 4 serve two roles: they are the display mode added to a date category in
     * getDateFormatType, and 1 and 2 are also the styles passed to strToDate and millisToStr,
     * which attach their own patterns to them.
     */
    public static final int TYPE_DATE_ONLY = 1;//显示模式：年月日
    public static final int TYPE_DATE_AND_TIME = 2;
    /**
     * 显示的日期类型。
     * 100:当天的日期                 
     * 200:今年的日期（非今天的日期） 
     * 300:本周的日期（非今天的日期） 
     * 400:今年之外的日期（非本周的日期）
     * 500:明天的日期  
     * 600:后天的日期                 
     * 700:昨天的日期
     * 以上是根据当前系统日期来取值，日期比较是按yyyy-MM-dd来比较。
     * 
     * 第一位是显示模式：
     * 1.表示 年月日
     * 2.表示 年月日+时间
     * 3.表示 日程日期描述
     * 4.表示 全天日程日期描述
     *        
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    public static final int TYPE_DATE_SCHDULE = 3;
    private static final int TYPE_ALL_DATE_SCHDULE = 4;
    /**
     * Categories are multiples of 100 so that adding a mode from 1 to 4 yields a distinct code,
     * such as 500 plus 3 giving 503, which formatDateByType switches on.
     */
    private static final int DATE_SAME_DAY = 100;
    private static final int DATE_SAME_YEAR = 200;
    private static final int DATE_SAME_WEEK = 300;
    private static final int DATE_DEFERENT_YEAR = 400;
    private static final int DATE_TOMORROW = 500;
    private static final int DATE_AFTER_TOMORROW = 600;
    private static final int DATE_YESTERDAY = 700;
    
	/**
	 * 按新增日程的要求格式化开始时间和结束时间<br>
	 * 格式：<br>
	 * 		1.开始和结束在同一天：时:分-时:分<br>
	 * 		2.结束时间为当天：结束标记+时:分<br>
	 * 		3.开始时间为当天：开始标记+时:分<br>
	 * 		4.其他：全天<br>
	 */
    public static String formatDate(String starttime,String endtime,Calendar now, Context context) {
        // Both times must start with yyyy-MM-dd HH:mm. Days are compared by DAY_OF_YEAR, and now
        // is compared by its day number only, without its year.
        Calendar sCal = DateUtils.strToCalender(starttime, DateUtils.TYPE_DATE_ONLY);
        Calendar eCal = DateUtils.strToCalender(endtime, DateUtils.TYPE_DATE_ONLY);
        int sYear = sCal.get(Calendar.YEAR);
        int eYear = eCal.get(Calendar.YEAR);
        int sDay = sCal.get(Calendar.DAY_OF_YEAR);
        int eDay = eCal.get(Calendar.DAY_OF_YEAR);
        int nowDay = now.get(Calendar.DAY_OF_YEAR);
        String time = "";
        
        //同一年
        if (sYear == eYear) {
        	StringBuffer sb = new StringBuffer();
        	//同一天
        	if(sDay == eDay) {
                // Style 6 is HH:mm, so a meeting from 09:00 to 10:30 on one day gives 09:00-10:30.
                sb.append(DateUtils.dateToStr(sCal, 6));
                sb.append("-");
                sb.append(DateUtils.dateToStr(eCal, 6));
                time = sb.toString();
        	}else if (nowDay == eDay && nowDay != sDay){
        		sb.append(context.getString(R.string.a_weekday_end));
        		sb.append(DateUtils.dateToStr(eCal, 6));
        		time = sb.toString();
        	}else if (nowDay == sDay && nowDay != eDay){
        		sb.append(context.getString(R.string.a_weekday_start));
        		sb.append(DateUtils.dateToStr(eCal, 6));
        		time = sb.toString();
        	}else {
        		time = context.getString(R.string.a_weekday_allday);
        	}
        } else {
        	 // Across a year boundary the two day numbers come from different years, so only an
        	 // end on today's day number shows times; everything else is all day.
        	 if(nowDay == eDay) {
        		 StringBuffer sb = new StringBuffer();
        		 sb.append(DateUtils.dateToStr(sCal, 6));
        		 sb.append("-");
        		 sb.append(DateUtils.dateToStr(eCal, 6));
        		 time = sb.toString();
             }else {
            	 time = context.getString(R.string.a_weekday_allday);
             }
        }
        return time;
    }
    
	
    //获取显示日期格式（年月日）
    public static String getDateOnly(long milliseconds, Context context) {
    	return getShowDate(milliseconds, TYPE_DATE_ONLY, context);
    }
	
    /**
     * description
     * 获取显示日期格式（全日期描述）  按全天日程
     */
    public static String getAllDateDescription(long milliseconds, Context context) {
    	return getShowDate(milliseconds, TYPE_ALL_DATE_SCHDULE, context);
    }
    
    /**
     * description
     * 获取显示日期格式（日期描述） 按日程
     */
    public static String getDateDescription(long milliseconds, Context context) {
        return getShowDate(milliseconds, TYPE_DATE_SCHDULE, context);
    }
    
    /**
     * description
     * 获取显示日期格式（日期+时间）
     */
    public static String getDateTime(long milliseconds, Context context) {
    	return getShowDate(milliseconds, TYPE_DATE_AND_TIME, context);
    }
    
    public static String getShowDate(long milliseconds, int type, Context context) {
    	// The category and mode are summed here and decoded by formatDateByType; type should be
    	// one of the four mode constants for the sum to match a case there.
    	int dateFormatType = getDateFormatType(milliseconds, type);
    	return formatDateByType(milliseconds, dateFormatType, context);
    }
    
    /**
     * description
     * 取得该日期对应的格式类型（日期类型+显示模式）
	 *	1.表示 年月日
	 *	2.表示 年月日+时间
	 *	3.表示 日程
	 *	4.表示 全天日程
     */
    private static int getDateFormatType(long milliseconds, int type) {
        Calendar today = Calendar.getInstance();
        long currentTime = today.getTimeInMillis();
        // Clearing and then setting Monday as the first day before loading the time makes
        // WEEK_OF_YEAR count Monday-based weeks; time gets the same setting so both week numbers
        // agree.
        today.clear();
        today.setFirstDayOfWeek(Calendar.MONDAY);
        today.setTimeInMillis(currentTime);
        int currentYear = today.get(Calendar.YEAR);
        int currentMonth = today.get(Calendar.MONTH);
        int currentDay = today.get(Calendar.DAY_OF_YEAR);
        int currentWeek = today.get(Calendar.WEEK_OF_YEAR);
        
        Calendar time = Calendar.getInstance();
        time.setFirstDayOfWeek(Calendar.MONDAY);
        time.setTimeInMillis(milliseconds);
        int timeYear = time.get(Calendar.YEAR);
        int timeMonth = time.get(Calendar.MONTH);
        int timeDay = time.get(Calendar.DAY_OF_YEAR);
        int timeWeek = time.get(Calendar.WEEK_OF_YEAR);
        //按日程还是按消息还是按天日程
        int timeType;
        // Schedule modes look forward: same day, the next day or the one after; any other day in
        // the same year is DATE_SAME_YEAR, whether past or future.
        if (type == TYPE_DATE_SCHDULE || type == TYPE_ALL_DATE_SCHDULE) {
        	if (currentYear == timeYear) {
        		timeType = DATE_SAME_YEAR;
        		if(currentYear == timeYear && currentMonth == timeMonth && currentDay == timeDay){
        			timeType = DATE_SAME_DAY;
        		} else if (timeDay - currentDay == 1) {
        			timeType = DATE_TOMORROW;
        		} else if (timeDay - currentDay == 2) {
        			timeType = DATE_AFTER_TOMORROW;
        		}
        	} else {
        		timeType = DATE_DEFERENT_YEAR;
        		//跨年。时间是1. 今天是365或366
        		if (timeYear == currentYear + 1 && timeDay == 1 && currentDay == today.getActualMaximum(Calendar.DAY_OF_YEAR)) {
        			timeType = DATE_TOMORROW;
        		} else if (timeYear == currentYear + 1 && timeDay == 2 && currentDay == today.getActualMaximum(Calendar.DAY_OF_YEAR)) {
        			timeType = DATE_AFTER_TOMORROW;
       			}
        	}
        } else {
        	// Other modes look backward: a time in the same Monday-based week and under seven days
        	// away is DATE_SAME_WEEK, then narrowed to the same day or yesterday.
        	if (currentYear == timeYear) {
        		timeType = DATE_SAME_YEAR;
        		if (currentWeek == timeWeek && Math.abs(currentDay - timeDay) < 7) {
        			timeType = DATE_SAME_WEEK;
        			if(currentYear == timeYear && currentMonth == timeMonth && currentDay == timeDay){
        				timeType = DATE_SAME_DAY;
        			} else if (currentDay - timeDay == 1) {
        				timeType = DATE_YESTERDAY;
        			}
        		} else if (currentDay - timeDay == 1) {
        			timeType = DATE_YESTERDAY;
        		}
        	} else {
        		timeType = DATE_DEFERENT_YEAR;
        		//跨年。时间是365或366 今天是1
        		if (timeYear == currentYear - 1 && currentDay == 1 && timeDay == time.getActualMaximum(Calendar.DAY_OF_YEAR)) {
        			timeType = DATE_YESTERDAY;
        		}
        	}
        }
        
        // For example, a message from earlier this week in mode 2 returns 300 plus 2, which is
        // 302.
        return timeType + type;
    }
	
	
    /**
     * 根据提供的毫秒数、类型，返回相应的日期格式字符串
     *
     * @param millis     日期毫秒数
     * @param type       返回的类型
     * @param context    
     * @return
     */
    public static String formatDateByType(long millis, int type, Context context) {
        // The default yyyy-M-d pattern covers any code the switch does not list. Codes that set
        // schDay to a word skip the pattern and use only that word, with the time added where
        // isShowTime is set.
        SimpleDateFormat formatter =  new SimpleDateFormat ("yyyy-M-d");
        String schDay = "";
        boolean isShowTime = false;
        switch (type) {
            case 101:
            case 102:
                formatter = new SimpleDateFormat("HH:mm");
                break;
            case 103:  //今天 16:38
                schDay= context.getString(R.string.a_today);
                isShowTime = true;
                break;
            case 104: //今天 
                schDay = context.getString(R.string.a_today);
                break;
            case 201:
            case 204:
                formatter = new SimpleDateFormat("M-d");
                break;
            case 202:
            case 203:
                formatter = new SimpleDateFormat("M-d HH:mm");
                break;
            case 301:
                // EEEE prints the full weekday name in the default locale.
                formatter = new SimpleDateFormat("EEEE");
                break;
            case 302:
                formatter = new SimpleDateFormat("EEEE HH:mm");
                break;
            case 401:
            case 404:
                formatter = new SimpleDateFormat("yyyy-M-d");
                break;
            case 402:
            case 403:
                formatter = new SimpleDateFormat("yyyy-M-d HH:mm");
                break;
            case 503: //sch明天 16:36 
                schDay = context.getString(R.string.a_tomorrow);
                isShowTime = true;
                break;
            case 504: //sch 明天  
                schDay = context.getString(R.string.a_tomorrow);
                break;
            case 603: //sch 后天 16:36
                schDay = context.getString(R.string.a_afftertomorrow);
                isShowTime = true;
                break;
            case 604: //sch 后天
                schDay = context.getString(R.string.a_afftertomorrow);
                break;
            case 701:
                schDay = context.getString(R.string.a_yestoday);
                break;
            case 702: // 昨天 16:36 
            	schDay = context.getString(R.string.a_yestoday);
            	isShowTime = true;
            	break;
            case 704: //sch 昨天
                schDay = context.getString(R.string.a_yestoday);
                break;
        }
        
        // An empty schDay means no word was chosen, so the pattern alone prints the time.
        if ("".equals(schDay)) {
            Date d1 = new Date(millis);
            schDay = formatter.format(d1);
        } else {
            StringBuilder builder = new StringBuilder();
            Date d1 = new Date(millis);
            formatter = new SimpleDateFormat ("HH:mm");
            formatter.format(d1);
            builder.append(schDay)
                    .append(" ")
                    .append(formatter.format(d1));
            // Without isShowTime the bare word is returned, so code 504 gives just the tomorrow
            // word while 503 gives that word, a space and HH:mm such as 16:36.
            if (isShowTime) {
                schDay = builder.toString();
            }
        }

        return schDay;
    }
    
    /**
     * yyyy-MM-dd'T'HH:mm:ss.SSS'Z'
     */
    public static long getLongFormatDate(String expiration) {
        long result = 0;
        // 'Z' is a quoted literal, so the suffix is not read as a zone; the text is taken in UTC,
        // which the suffix names. The method returns 0 when parsing fails.
        SimpleDateFormat df = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        df.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date mCreatedAt = new Date();
        Logger.iForCommon("HW_FILE2 mExpiration = " + expiration);
        try {
            // parse reads from the start of the string and ignores any text after a match.
            mCreatedAt = df.parse(expiration);
            result = mCreatedAt.getTime();
        } catch (ParseException e2) {
            e2.printStackTrace();
        }
        return result;
    }
    
    //将字符串转为时间类型
    public static Date strToDate(String strDate, int style) {
    	SimpleDateFormat formatter = null;
    	switch(style) {
    		case DateUtils.TYPE_DATE_ONLY:
    			formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    			break;
    		case DateUtils.TYPE_DATE_AND_TIME:
    			formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
    			break;
    		default:
    			break;
    	}
    	// Parsing with a ParsePosition returns null instead of throwing when the text doesn't
    	// match, and it stops at the end of the pattern, so seconds after the minutes are ignored.
    	// The formatter is lenient by default, so a 30th of February rolls into March.
    	ParsePosition pos = new ParsePosition(0);
    	Date strtodate = formatter.parse(strDate, pos);
    	return strtodate;
    }

    //将字符串转为Calendar类型
    public static Calendar strToCalender(String strDate, int style) {
        Date date = strToDate(strDate, style);
        // The Calendar is in the default zone and locale and holds the parsed instant.
        Calendar sCal = Calendar.getInstance();
        sCal.setTime(date);
        return sCal;
    }

    /**
     * 根据提供的毫秒数、类型，返回相应的日期格式字符串;<br>
     * 格式的类型目前支持以下类型：<br>
     * 1 yyyy-MM-dd HH:mm<br>
     * 2 yyyy年MM月dd日<br>
     * 3 yyyy-MM-dd<br>
     * 4 yyyy-MM-dd HH:mm:ss<br>
     * @param millis     日期毫秒数
     * @param style       返回的类型
     * @return
     */
    public static String millisToStr(long millis, int style) {
        SimpleDateFormat formatter = null;
        // Styles 1 and 10 share one pattern. Single M and d print without padding, so the fifth of
        // March at 09:07 gives 3-5 09:07 in style 12 and 03-05 09:07 in style 9. Only styles 1 to
        // 12 set a formatter.
        switch (style) {
            case 1:
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                break;
            case 2:
                formatter = new SimpleDateFormat("yyyy年MM月dd日");
                break;
            case 3:
                formatter = new SimpleDateFormat("yyyy-MM-dd");
                break;
            case 4:
                formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
            case 5:
                formatter = new SimpleDateFormat("MM月dd日 HH:mm");
                break;
            case 6:
                formatter = new SimpleDateFormat("HH:mm");
                break;
            case 7:
                formatter = new SimpleDateFormat("yyyy年MM月dd日 HH:mm");
                break;
            case 8:
            	formatter = new SimpleDateFormat("yyyy-MM");
                break;
            case 9:
            	formatter = new SimpleDateFormat("MM-dd HH:mm");
            	break;
            case 10:
            	formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            	break;
            case 11:
            	formatter = new SimpleDateFormat("yyyy-M-d HH:mm");
            	break;
            case 12:
            	formatter = new SimpleDateFormat("M-d HH:mm");
            	break;
        }
        Date d1 = new Date(millis);
        return formatter.format(d1);
    }

    /**
     * 按给定的格式style，将Calendar转为String
     * @param style     millisToStr支持的格式类型
     * @return 格式化后的字符串
     */
    public static String dateToStr(Calendar c, int style) {
        // Only the instant is passed on, so the result uses the default zone, not any zone set on
        // c.
        return millisToStr(c.getTimeInMillis(), style);
    }
}
