/*
 * Converts reminder choices between three forms: option indexes picked in the UI, string-resource
 * labels for display, and JSON arrays of lead times in seconds for transfer and storage. Two pairs
 * of parallel tables drive the public conversions, one pair for timed plans and one for all-day
 * plans, where position i in a label table names the lead time at position i in the matching
 * seconds table. toDisplayRemind, toRemindStr and toStoreRemind go from indexes outward.
 * toIntRemind maps a seconds array back to indexes. parseRemind_Repeat accepts either a bare
 * seconds array or an object with Alert and Repeat, and reduces it to a bare array plus a repeat
 * day.
 */
package com.ixlerix.xinge.schedule.engine;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cynovel.java.string.Common;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Index 0 in each seconds table is -1, meaning no reminder, and index 1 is 0, meaning at the start
 * time; for example timed option 4 is labelled by remind_30min and stored as 1800 seconds, while
 * all-day option 2 is 86400 seconds, one day ahead.
 */
public class ReminderSwitchEngine {

	/**
	 * 正常计划提醒显示文字
	 */
	public final static int[] str_remind_inday = { R.string.remind_no,
			R.string.remind_ontime, R.string.remind_5min, R.string.remind_15min,
			R.string.remind_30min, R.string.remind_1hour,
			R.string.remind_2hour, R.string.remind_1day, R.string.remind_2day,
			R.string.remind_1week};
	/**
	 * 全天计划提醒显示文字
	 */
	public final static int[] str_remind_allday = { R.string.a_remind_all_no,
			R.string.a_remind_all_ontime, R.string.a_remind_all_1day,
			R.string.a_remind_all_2day, R.string.a_remind_all_1week };

	/**
	 * 普通计划提醒时间选项对应时间数组（秒）
	 */
	public final static int[] sec_remind_inday = { -1, 0, 300, 900, 1800, 3600,
			7200, 86400, 172800, 604800 };
	/**
	 * 全天计划提醒时间选项对应时间数组（秒）
	 */
	public final static int[] sec_remind_allday = { -1, 0, 86400, 172800, 604800 };

	/**
	 * 根据当前的计划类型,生成对应的提醒文本列表(Integer类型)
	 * @param isAllday
	 * @return
	 */
	public final static int[] getDisplayText(boolean isAllday){
		// Returns the shared static table itself, not a copy, so writing into the result changes
		// it for every caller.
		return isAllday ? str_remind_allday : str_remind_inday;
	}

	
	/**
	 * 根据索引列表生成提醒秒数的JSON数组(type为1时)或显示文本
	 */
	@Deprecated
	private static String toMillsRemind(ArrayList<Integer> index, int type,
			boolean isAllday, Context mContext) {

		// With type 1 the result is a JSON array of seconds that skips option 0; any other type
		// gives the labels joined by semicolons. For example timed indexes [2, 5] give [300,3600],
		// from minutes 5 and 60 times 60.
		final JSONArray array = new JSONArray();

		StringBuilder mstring = new StringBuilder();
		int[] remindtime = null;
		if (isAllday) {
			remindtime = new int[] { R.string.a_remind_all_no,
					R.string.a_remind_all_ontime, R.string.a_remind_all_1day,
					R.string.a_remind_all_2day, R.string.a_remind_all_1week };
		} else {
			remindtime = new int[] { R.string.remind_no,
					R.string.remind_ontime, R.string.remind_5min,
					R.string.remind_15min, R.string.remind_30min,
					R.string.remind_1hour, R.string.remind_2hour,
					R.string.remind_1day, R.string.remind_2day,
					R.string.remind_1week };
		}

		if (isAllday) {
			// Slot 0 here is 0 rather than -1, but it is never read because option 0 is skipped
			// below.
			int[] secs = new int[] { 0, 0, 86400, 172800, 604800 }; // 默认值，用于计算提醒显示
			for (Integer temp : index) {
				mstring.append(mContext.getString(remindtime[temp])).append(";");
				if (temp != 0) {
					array.add(secs[temp]);
				}
			}
			// Drops the trailing separator so three labels read a;b;c, and the length check keeps
			// an empty list from reaching deleteCharAt.
			if (mstring.length() > 0)
				mstring.deleteCharAt(mstring.lastIndexOf(";"));
		} else {
			int[] mins = new int[] { 0, 0, 5, 15, 30, 60, 120, 1440, 2880,
					10080 }; // 默认值，用于计算提醒显示

			for (Integer temp : index) {
				mstring.append(mContext.getString(remindtime[temp])).append(";");
				if (temp != 0) {
					array.add(mins[temp] * 60);
				} // 秒为单位
			}
			if (mstring.length() > 0)
				mstring.deleteCharAt(mstring.lastIndexOf(";"));
		}

		return type == 1 ? array.toString() : mstring.toString();
	}

	/**
	 * Maps 0 through 9 to themselves and anything else, negative or above 9, to 0, the no-reminder
	 * option, so the result is always a valid index into the timed tables.
	 */
	public static int getLogicIndex(int index){
		int logicIndex = 0;
		switch (index) {
		case 0:
			logicIndex = 0;
			break;
		case 1:
			logicIndex = 1;
			break;
		case 2:
			logicIndex = 2;
			break;
		case 3:
			logicIndex = 3;
			break;
		case 4:
			logicIndex = 4;
			break;
		case 5:
			logicIndex = 5;
			break;
		case 6:
			logicIndex = 6;
			break;
		case 7:
			logicIndex = 7;
			break;
		case 8:
			logicIndex = 8;
			break;
		case 9:
			logicIndex = 9;
			break;
		default:
			logicIndex = 0;
			break;
		}
		return logicIndex;
	}
	
	/**
	 * 根据列表中的索引值,生成对应的提醒文本（当前为界面显示用字符串）
	 * @param mContext
	 * @param index 索引列表
	 * @param isAllday
	 * @return
	 */
	public static String toDisplayRemind(ArrayList<Integer> index, boolean isAllday,
			Context mContext) {
		final StringBuilder mstring = new StringBuilder();
		int[] remindtime = null;
		if (isAllday) {
			remindtime = str_remind_allday;
		} else {
			remindtime = str_remind_inday;
		}
		// Sorts the caller's list in place, so labels come out in table order and the caller also
		// sees its list reordered.
		Collections.sort(index);
		if (isAllday) {
			for (Integer temp : index) {
				// An index outside the chosen table throws ArrayIndexOutOfBoundsException; all-day
				// plans accept only 0 to 4, timed plans 0 to 9.
				mstring.append(mContext.getString(remindtime[temp])).append(";");
			}
			if (mstring.length() > 0)
				mstring.deleteCharAt(mstring.lastIndexOf(";"));
		} else {
			for (Integer temp : index) {
				mstring.append(mContext.getString(remindtime[temp])).append(";");
			}
			if (mstring.length() > 0) {
				mstring.deleteCharAt(mstring.lastIndexOf(";"));
			}
		}

		return mstring.toString();
	}

	/**
	 * 根据列表中的索引值,生成对应的提醒文本（当前为逻辑传输用字符串）
	 * @param index 索引列表
	 * @param isAllday
	 * @return
	 */
	public static String toRemindStr(ArrayList<Integer> index, boolean isAllday) {
		final JSONArray array = new JSONArray();
		int[] secs = null;
		if (isAllday) {
			secs = sec_remind_allday;
		} else {
			secs = sec_remind_inday;
		}
		// Option 0 is written as -1 here, so for a timed plan [0, 3] gives [-1,900]; toIntRemind
		// maps each value back to its index.
		for (Integer temp : index) {
			array.add(secs[temp]); // 默认存的都是秒
		}

		final String remind = array.toString();
		return remind;
	}

	/**
	 * 根据列表中的索引值,生成对应的提醒文本（当前为数据库存储字符串）
	 * @param index
	 * @param day
	 * @param isAllday
	 * @return
	 */
	public static String toStoreRemind(ArrayList<Integer> index, int day, boolean isAllday) {
		final JSONArray array = new JSONArray();

		int[] secs = null;
		if (isAllday) {
			secs = sec_remind_allday;
		} else {
			secs = sec_remind_inday;
		}

		for (Integer temp : index) {
			array.add(secs[temp]); // 默认存的都是秒
		}
		// The repeat day goes into a one-element array; for example timed indexes [1, 3] with day
		// 2 give an object with Alert [0,900] and Repeat [2].
		JSONArray repeat = new JSONArray();
		repeat.add(day);

		final JSONObject json = new JSONObject();
		json.put("Alert", array);
		json.put("Repeat", repeat);
		final String remind = json.toString();
		return remind;
	}

	/**
	 * 旧版本json数据转换到新版本（数组转为json对象，并取出提醒的重复天数）
	 * @param remind
	 * @param remindStr
	 * @param remindList
	 * @return
	 */
	public static int parseRemind_Repeat(String remind, StringBuilder remindStr,
			ArrayList<Integer> remindList) {
		int day = 0;
		final JSONArray array = new JSONArray();
		if (!Common.isNullOrEmpty(remind)) {
			try {
				// A bare array is read first: its values go to both remindList and the output
				// array, and the repeat day stays 0.
				JSONArray alerts = JSONArray.parseArray(remind);
				for (int i = 0; i < alerts.size(); ++i) {
					// Each element is cast to Integer, so a non-integer entry throws
					// ClassCastException, which the general catch below handles.
					Integer seconds = (Integer) alerts.get(i);
					remindList.add(seconds);
					array.add(seconds);
				}
			} catch (com.alibaba.fastjson.JSONException e) {
				// Text that fastjson rejects as an array is read as an object in the form
				// toStoreRemind writes, with Alert supplying the seconds and Repeat the day.
				JSONObject json = JSONObject.parseObject(remind);
				if (json.containsKey("Alert")) {
					String aler = json.getString("Alert");
					JSONArray alerta = JSONArray.parseArray(aler);
					for (int i = 0; i < alerta.size(); ++i) {
						Integer seconds = (Integer) alerta.get(i);
						remindList.add(seconds);
						array.add(seconds);
					}
				}
				if (json.containsKey("Repeat")) {
					String reper = json.getString("Repeat");
					JSONArray repea = JSONArray.parseArray(reper);
					// Only the first Repeat entry is read; an empty Repeat array leaves day at 0.
					int i = 0;
					if (i < repea.size()) {
						Integer temp = (Integer) repea.get(i);
						day = temp;
					}
				}
			} catch (Exception e) {
				// Any other failure logs the message and records a single 0, the at-start-time
				// value, as the reminder.
				Logger.e(e.getMessage());
				remindList.add(0);
				array.add(0);
			}
		}else {
			// Empty input yields [-1]; read back through toIntRemind, -1 maps to option 0,
			// no reminder.
			remindList.add(-1);
			array.add(-1);
		}
		// remindStr receives the bare array in every case; for example an object with Alert [300]
		// and Repeat [3] appends [300] and returns 3.
		remindStr.append(array.toString());
		return day;
	}

	/**
	 * 根据字符串格式的提醒数据中的提醒时间转换为整型的数组列表（索引值列表）
	 * @param remind
	 * @param isAllday 是否是全天任务计划，用于选择提醒时间数组
	 * @return
	 */
	public static ArrayList<Integer> toIntRemind(String remind, boolean isAllday) {
		final ArrayList<Integer> indexs = new ArrayList<Integer>();
		if (!Common.isNullOrEmpty(remind)) {
			// The seconds table is copied into a list so indexOf can turn each stored second count
			// back into its option index.
			ArrayList<Integer> default_array = new ArrayList<Integer>();
			int[] secs = null;

			if (isAllday) {
				secs = sec_remind_allday;
			} else {
				secs = sec_remind_inday;
			}

			for (int temp : secs) {
				default_array.add(temp);
			}

			JSONArray jresult2 = JSONArray.parseArray(remind);
			for (Object temp : jresult2) {
				Integer seconds = (Integer) temp;
				// Values missing from the table are dropped; for an all-day plan
				// [86400,604800,600] yields [2,4].
				if (default_array.contains(seconds))
					indexs.add(default_array.indexOf(seconds));
			}
		}
		// 没有选择提醒信息之时默认为不提醒
		if (indexs.size() == 0) {
			indexs.add(0);
		}
		return indexs;
	}
}
