/*
 * Converts reminder settings between three forms: list indices used by the UI, stored values in
 * seconds, and label resource ids. Index i in alertLabelIds matches alertValues[i], and index i in
 * repeatLabelIds matches repeatValues[i]. toIntRemind and toRemindStr translate in opposite
 * directions. toStoreRemind writes the object form with "Alert" and "Repeat" keys, and
 * parseRemind_Repeat reads either that form or a plain array.
 */
package com.ixlerix.xinge.schedule.listener;

import android.content.Context;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;

import java.util.ArrayList;
import java.util.Collections;

public class ReminderConverter {
	public static final int[] alertLabelIds = new int[] { R.string.schedule_alert_label_no, R.string.schedule_alert_label_zero,
            R.string.schedule_alert_label_before1, R.string.schedule_alert_label_before2, R.string.schedule_alert_label_before7 };
    public static final int[] repeatLabelIds = new int[] { R.string.reminder_label_none, R.string.reminder_label_ontime,
        R.string.reminder_label_5min, R.string.reminder_label_15min, R.string.reminder_label_30min,
        R.string.reminder_label_1hour, R.string.reminder_label_2hours, R.string.reminder_label_1day,
        R.string.reminder_label_2days, R.string.reminder_label_1week };
    
    //-1 代表不提醒   逻辑的索引   对应
    public static final int[] alertValues = new int[] { -1, 0, 24 * 3600, 24 * 7200, 7 * 24 * 3600 };
    
    public static final int[] repeatValues = new int[] {-1, 0, 5 * 60, 15 * 60, 30 * 60, 3600, 2 * 3600,
        24 * 3600, 2 * 24 * 3600, 7 * 24 * 3600 };
    
    /**
     * 获取label
     * @param isAlert true: 提醒    false：重复提醒
     * @return
     */
    public static final int[] getDisplayText(boolean isAlert){
		return isAlert? alertLabelIds: repeatLabelIds;
	}
    
    /**
     * Indices 1 to 9 map to themselves; 0, negatives and anything above 9 give 0.
     */
    public static int getLogicIndex(int index){
    	int ret = 0;
    	switch (index) {
		case 1:
			ret = 1;
			break;
		case 2:
			ret = 2;
			break;
		case 3:
			ret = 3;
			break;
		case 4:
			ret = 4;
			break;
		case 5:
			ret = 5;
			break;
		case 6:
			ret = 6;
			break;
		case 7:
			ret = 7;
			break;
		case 8:
			ret = 8;
			break;
		case 9:
			ret = 9;
			break;
		default:
			break;
		}
    	
		
		return ret;
    }
    
    /**
     * Fills remind and outRemindStr with the alert entries as they are stored and returns the
     * first Repeat entry, or 0 when there is none. A plain array such as "[0,300]" is read
     * directly. Text that fails to parse as an array is read as an object, so
     * '{"Alert":[0,86400],"Repeat":[2]}' gives remind [0,86400] and returns 2.
     */
    public static int parseRemind_Repeat(String reminder, StringBuilder outRemindStr, ArrayList<Integer> remind){
    	int type = 0;
    	JSONArray result = new JSONArray();
    	JSONArray jsonTemp;
    	if(!StringUtils.isNullOrEmpty(reminder)){
    		try {
				jsonTemp = JSONArray.parseArray(reminder);
				
				for (int i = 0; i < jsonTemp.size(); i++) {
					Integer index = (Integer) jsonTemp.get(i);
					remind.add(index);
					result.add(index);
				}
			} catch (JSONException e) {
				JSONObject json = JSONObject.parseObject(reminder);
				if(json.containsKey("Alert")){
					jsonTemp = JSONArray.parseArray(json.getString("Alert"));
					for (int i = 0; i < jsonTemp.size(); i++) {
						Integer index = (Integer) jsonTemp.get(i);
						remind.add(index);
						result.add(index);
					}
				}
				if(json.containsKey("Repeat")){
					jsonTemp = JSONArray.parseArray(json.getString("Repeat"));
					if (0 < jsonTemp.size()) {
						type = (Integer) jsonTemp.get(0);
					}
				}					
			} catch (Exception ex){
				Logger.e(ex.getMessage());
				remind.add(0);
				result.add(0);
			}
		} else {
			remind.add(0);  //不提醒
			result.add(0);
		}
    	outRemindStr.append(result.toString());
    	
    	return type;
    }
    
    public static String toDisplayRemind(ArrayList<Integer> remind, boolean isAlert, Context context){
    	StringBuilder sb = new StringBuilder();
    	final int[] labels = isAlert? alertLabelIds : repeatLabelIds;
    	// Sorts the caller's list in place; each entry must be a valid index into the chosen label
    	// array.
    	Collections.sort(remind);
    	if(isAlert){
    		for (Integer integer : remind) {
        		sb.append(context.getString(labels[integer])).append(";");
    		}
			if (sb.length() > 0) {
				// Drops only the trailing separator, so indices [2,0] become "label0;label2".
				sb.deleteCharAt(sb.lastIndexOf(";"));
			}
    		
    	} else {
    		for (Integer integer : remind) {
    			sb.append(context.getString(labels[integer])).append(";");
    		}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.lastIndexOf(";"));
			}
		}
		return sb.toString();
    }
    
    /**
     * Maps stored seconds back to indices and silently drops unknown values. With isAlert,
     * "[86400,999]" gives [2]. An empty or unmatched input gives [0], the "no reminder" index.
     */
    public static ArrayList<Integer> toIntRemind(String remind, boolean isAlert){
    	ArrayList<Integer> result = new ArrayList<Integer>();
    	if(!StringUtils.isNullOrEmpty(remind)){
			ArrayList<Integer> values = new ArrayList<Integer>();
			for (int value : isAlert ? alertValues : repeatValues) {
				values.add(value);
			}
			JSONArray reminder = JSONArray.parseArray(remind);
			for (Integer interval : (Iterable<Integer>) (Iterable) reminder) {
				if(values.contains(interval)){
					result.add(values.indexOf(interval));
				}
			}
    	}
    	if(result.size() == 0){
    		result.add(0);
    	}
    	return result;
    }
    
    //通过索引得到设置存储格式
    public static String toRemindStr(ArrayList<Integer> remind, boolean isAlert){
    	JSONArray result = new JSONArray();
    	int values[] = isAlert ? alertValues : repeatValues;
    	for (Integer i : remind) {
    		result.add(values[i]);
    	}
    	return result.toString();
    }
    
    /**
     * The repeat argument is stored as given, not translated through the value tables. For
     * example, alert [2], repeat 1 and isAlert true give Alert [86400] and Repeat [1].
     */
    public static String toStoreRemind(ArrayList<Integer> alert,  int repeat, boolean isAlert){
    	JSONArray alertArray = new JSONArray();
    	int values[] = isAlert ? alertValues : repeatValues;
    	for (Integer i : alert) {
    		alertArray.add(values[i]);
    	}
    	JSONArray repeatedType = new JSONArray();
    	repeatedType.add(repeat);
    	JSONObject param = new JSONObject();
    	param.put("Alert", alertArray);
    	param.put("Repeat", repeatedType);
    	return param.toString();
    }
}
