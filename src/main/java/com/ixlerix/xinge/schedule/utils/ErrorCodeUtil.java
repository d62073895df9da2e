/*
 * Turns a numeric callback error code into a message for the user. Known permission codes map to a
 * permission string, any other negative code maps to the network error string, and every other
 * code keeps the caller's defMsg.
 */
package com.ixlerix.xinge.schedule.utils;

import android.content.Context;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;

public class ErrorCodeUtil {

    private static final int NO_PERMISSION_CODE_ONE = 50;
    private static final int NO_PERMISSION_CODE_TWO = 403;
    private static final int NO_PERMISSION_CODE_THREE = -1301;

    /**
     * 根据错误码，设置错误信息
     */
    public static String getCallBackMsg(Context context, int err, String defMsg) {
        String msg = defMsg;
        Logger.iForSchedule("Z_R error code=" + err);
        // Codes 50, 403 and -1301 all return a_affair_tokic_permission.
        switch (err) {
            case NO_PERMISSION_CODE_ONE:
            case NO_PERMISSION_CODE_TWO:
            case NO_PERMISSION_CODE_THREE:
                msg = context.getString(R.string.a_affair_tokic_permission);
                break;
            default:
                if (err < 0) {
                    msg = context.getString(R.string.A_ERROR_NET);
                }
                break;
        }
        return msg;
    }

    /**
     * 根据错误码，设置错误信息
     */
    public static String getSchCallBackMsg(Context context, int err, String defMsg) {
        String msg = defMsg;
        switch (err) {
            case NO_PERMISSION_CODE_ONE:
            case NO_PERMISSION_CODE_TWO:
                msg = context.getString(R.string.a_affair_sche_permission);
                break;
            default:
                // Only 50 and 403 count as permission codes here. -1301 falls into this branch
                // and, being negative, yields A_ERROR_NET.
                if (err < 0) {
                    msg = context.getString(R.string.A_ERROR_NET);
                }
                break;
        }
        return msg;
    }
}
