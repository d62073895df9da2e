/*
 * Maps a server result code to the message shown to the user, keeping the original message for
 * non-negative codes that are not listed.
 */
package com.ixlerix.xinge.schedule.callback;

import android.content.Context;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;

public class CallbackMessages {
	public static String getCallBackMsg(Context context, int code, String oriMsg){
		Logger.iForSchedule("Z_R error code=" + code);
		// Codes -1301, 50 and 403 mean the login was ended; any other negative code becomes the
		// generic add/edit failure text.
		switch (code) {
		case -1301:
		case 50://被踢
		case 403://被踢
			oriMsg = context.getString(R.string.xinge_login_status_abort);
			break;
		default:
			if(code < 0){
				oriMsg = context.getString(R.string.schedule_affair_add_edit_fail);
			}
			break;
		}
		return oriMsg;
	}
	
	public static String getSchCallBackMsg(Context context, int code, String oriMsg){
		// Same mapping but with the schedule-specific logout text, and -1301 falls through to the
		// generic failure text.
		switch (code) {
		case 50://被踢
		case 403://被踢
			oriMsg = context.getString(R.string.schedule_login_status_abort);
			break;
		default:
			if(code < 0){
				oriMsg = context.getString(R.string.schedule_affair_add_edit_fail);
			}
			break;
		}
		return oriMsg;
	}
}
