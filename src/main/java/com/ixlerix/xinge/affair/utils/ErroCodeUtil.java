/*
 * Turns a response code into a message. Codes -1301 and 50 select a no-permission string by
 * affairTypeCode, and every other code returns successMsg unchanged.
 */
package com.ixlerix.xinge.affair.utils;

import android.content.Context;

import com.ixlerix.xinge.R;

public class ErroCodeUtil {
    public static String getErrorMsg(Context context, int errorcode, int affairTypeCode, String successMsg) {
        String errorMsg;
        if (errorcode < 0) {
            if (errorcode == -1301) {// 没有权限
                // affairTypeCode indexes this four-entry array, so only 0 to 3 work; any other
                // value throws ArrayIndexOutOfBoundsException.
                int[] goals = {R.string.a_affair_tokic_permission, R.string.a_affair_task_permission, R.string.a_affair_sche_permission, R.string.a_affair_all_permission};
                errorMsg = context.getString(goals[affairTypeCode]);
            } else {// 其他错误
                errorMsg = successMsg;
            }
        } else {
            if (errorcode == 0) {
                errorMsg = successMsg;
            } else {
                if (errorcode == 50) {// 实际为没有权限
                    int[] goals = {R.string.a_affair_tokic_permission, R.string.a_affair_task_permission, R.string.a_affair_sche_permission, R.string.a_affair_all_permission};
                    errorMsg = context.getString(goals[affairTypeCode]);
                } else {
                    errorMsg = successMsg;
                }
            }
        }

        return errorMsg;
    }

}
