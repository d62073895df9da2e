/*
 * Asks the server for the latest app version on a background thread and reports to the activity's
 * handler. Code 0 is parsed into version info, saved as the newest version in preferences and sent
 * as what 100. Its arg1 is 0 when the installed version is already the newest and 1 otherwise. A
 * non-zero code sends 101 with the server's message, and a NetworkException sends 102.
 */
package com.ixlerix.xinge.setting.activity;

import android.os.Message;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.VersionManager;
import com.ixlerix.xinge.common.systemfuntion.AppPreferences;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.model.VersionInfo;

public class VersionCheckThread extends Thread {

	final XingeAboutActivity activity;

	public VersionCheckThread(XingeAboutActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		super.run();
		Message message = new Message();
		VersionManager versionManager = VersionManager.getInstance();
		try {
			ApiResult2 result = JsonApiBase.getJsonModel(VersionManager.getInstance().checkAppVersion(this.activity.context));
			// The check runs after the request returns, so a screen paused in the meantime
			// receives no message at all.
			if (this.activity.isPaused) {
				return;
			}
			if (result.getCode() == 0) {
				VersionInfo versionInfo = VersionManager.getInstance().parserVersionUpgrade(result.getRawData());
				message.what = 100;
				if (versionManager.checkIsNewestVersion(this.activity.context, versionInfo)) {
					message.arg1 = 0;
				} else {
					message.arg1 = 1;
				}
				message.obj = versionInfo;
				AppPreferences.setAppNewestVersion(versionInfo);
			} else {
				Logger.e(result.getResultMessage());
				message.obj = result.getResultMessage();
				message.what = 101;
			}
		} catch (NetworkException e) {
			e.printStackTrace();
			message.what = 102;
		}
		this.activity.handler.sendMessage(message);
	}
}
