/*
 * Checks the app version on a background thread and reports to the login screen's handler with one
 * Message. A result code of 0 gives what 100, with arg1 0 when the installed version is the newest
 * or 1 when it is not, and the parsed VersionInfo as obj, which is also saved to preferences. A
 * nonzero code or a NetworkException gives what 101 with the error text as obj.
 */
package com.ixlerix.xinge.login.activity;

import android.os.Message;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.VersionManager;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.VersionInfo;

public class CheckVersionThread extends Thread
{
	public CheckVersionThread(LoginActivity loginActivity) {
		activity = loginActivity;
	}
	public void run() {
		super.run();
		Message message = new Message();
		VersionManager versionManager = VersionManager.getInstance();
		try {

			ApiResult2 result = JsonApiBase.getJsonModel(VersionManager.getInstance().checkAppVersion( activity.getApplicationContext()));
			if (result.getCode() == 0) {
				VersionInfo info = VersionManager.getInstance().parserVersionUpgrade(result.getRawData());
				message.what = 100;
				if (versionManager.checkIsNewestVersion(activity.getApplicationContext(), info)) {
					message.arg1 = 0;
				}
				else {
					message.arg1 = 1;
				}
				message.obj = info;
				AppPreferences.setAppNewestVersion(info);
			} else {
				Logger.e(result.getResultMessage());
				message.obj = result.getResultMessage();
				message.what = 101;
			}
		} catch (NetworkException e) {
			e.printStackTrace();
			message.obj = e.getMessage();
			message.what = 101;
		}
		// Only NetworkException is turned into a 101 message. Any other exception ends the thread
		// before this send.
		activity.handler.sendMessage(message);
	}

	final LoginActivity activity;

}
