/*
 * Converts between reminder choices, given by list position, and reminder offsets stored as a JSON
 * array of seconds. toMillsRemind maps positions to a seconds array or to a semicolon-joined label
 * string. toIntRemind maps a stored array back to positions. Both methods keep parallel tables:
 * five entries for all-day events and ten for timed ones. The same position therefore indexes the
 * label, the seconds and the reverse lookup, and these tables must stay aligned when options are
 * added.
 */
package com.ixlerix.xinge.affair.engine;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.google.common.base.Strings;
import com.ixlerix.xinge.R;

import java.util.ArrayList;

public class ReminderSwitchEngine {

	/**
	 * 将在功能设置中对应item的位置转换为秒数添加到对应的字段中
	 * @param position 在功能设置中对应item的位置列表
	 * @param style 1,return all reminder seconds as JSON array,other,return reminder text
	 * @param isAllday 是否是全天事件
	 * @param context
	 * @return
	 */
	public static String toMillsRemind(ArrayList<Integer> position,
			int style,boolean isAllday,Context context) {
		
		JSONArray reminder = new JSONArray();
		StringBuilder strBuilder = new StringBuilder();
		// Label resources by position; an index outside the chosen table throws
		// ArrayIndexOutOfBoundsException.
		int[] remindtime;
		if(isAllday){
			remindtime=new int[]{R.string.a_remind_all_no, R.string.a_remind_all_ontime,
					R.string.a_remind_all_1day, R.string.a_remind_all_2day,
					R.string.a_remind_all_1week};
		}else{
			remindtime=new int[]{R.string.remind_no, R.string.remind_ontime,
					R.string.remind_5min, R.string.remind_15min,
					R.string.remind_30min, R.string.remind_1hour,
					R.string.remind_2hour, R.string.remind_1day,
					R.string.remind_2day, R.string.remind_1week};
		}
		if(isAllday){
		int[] secReminds = { 0, 0, 86400, 172800, 604800};

		for (Integer integer : position) {
			strBuilder.append(context.getString(remindtime[integer])).append(";");
			// Position 0 adds only its label, with no seconds. Example: timed positions [2,5] give
			// [300,3600] and two labels joined by ';'.
			if(integer != 0){
				reminder.add(secReminds[integer]);
			}
		}
		if(strBuilder.length()>0){
			strBuilder.deleteCharAt(strBuilder.lastIndexOf(";"));
		}
		}
		else{
			int[] secReminds = { 0, 0, 300, 900, 1800, 3600, 7200, 86400, 172800, 604800};
			

			for (Integer integer : position) {
				
				strBuilder.append(context.getString(remindtime[integer])).append(";");
				if(integer != 0){
					reminder.add(secReminds[integer]);
				}
			}
			if(strBuilder.length()>0){
				strBuilder.deleteCharAt(strBuilder.lastIndexOf(";"));
			}
		}

		// Style 1 returns the JSON seconds array; any other value returns the label text.
		return (style == 1) ? reminder.toString() : strBuilder.toString();
	}

	/**
	 * 讲数据库中读取到的秒数字段转换为在功能设置中对应的int数据
	 * 
	 * @param reminder
	 * @return
	 */
	public static ArrayList<Integer> toIntRemind(String reminder,boolean isAllday) {
		ArrayList<Integer> remindti = new ArrayList<Integer>();
		if (!Strings.isNullOrEmpty(reminder)) {
			ArrayList<Integer> remind = new ArrayList<Integer>();
			if(isAllday){
				// -100 pads index 0 so that a seconds value's index equals its position; a stored
				// 0 maps to position 1. Example: all-day [86400] gives [2].
				int[] ss = { -100,0, 86400, 172800, 604800};
				for (int i : ss) {
					remind.add(i);
				}
			}else{
				int[] ss = {-100, 0, 300, 900, 1800, 3600, 7200, 86400, 172800, 604800};
				for (int i : ss) {
					remind.add(i);
				}
			}
			JSONArray jsonArray = JSONArray.parseArray(reminder);
			for (Object object : jsonArray) {
				// A seconds value not in the table falls back to position 0.
				Integer seconds = (Integer) object;
				if (remind.contains(seconds)) {
					remindti.add(remind.indexOf(seconds));
				} else {
					remindti.add(0);
				}
			}

		} else {
			// Null or empty input yields the single position 0.
			remindti.add(0);
		}
		return remindti;
	}
}
