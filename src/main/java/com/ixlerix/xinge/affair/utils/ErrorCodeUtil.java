/*
 * Maps a callback code to display text. Either no-permission code gives the permission string,
 * other negative codes give the network error string, and zero or positive codes return msg
 * unchanged.
 */
package com.ixlerix.xinge.affair.utils;

import android.content.Context;

import com.ixlerix.xinge.R;

public class ErrorCodeUtil {
    private static final int NO_PERMISSION_CODE_ONE = 50;
    private static final int NO_PERMISSION_CODE_TWO = -1301;

    public static String getCallBackMsg(Context context,
                                        int code,
                                        String msg) {
        switch (code) {
              case ErrorCodeUtil.NO_PERMISSION_CODE_TWO:
              case ErrorCodeUtil.NO_PERMISSION_CODE_ONE:
                  // Both permission codes always use the first permission string, whatever kind of
                  // affair the call concerned.
                  msg =
                          context
                                  .getString(R.string.a_affair_tokic_permission);
                  break;
              default:
                  if (code < 0) {
                      msg = context.getString(R.string.A_ERROR_NET);
                  }
                  break;
        }
        return msg;
    }
}
