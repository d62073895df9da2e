/*
 * Sends the chosen sex to the server off the UI thread and hands the parsed result to
 * SexUpdateResultRunnable. On a zero code it stores the new sex in the in-memory user and the
 * local database; a NetworkException instead posts SexUpdateFailRunnable.
 */
package com.ixlerix.xinge.setting.activity;

import android.content.ContentValues;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.organization.db.dao.UserDao;

class SexUpdateThread extends Thread {
	final SexActivity outerActivity;

	SexUpdateThread(SexActivity activity) {
		super();
		outerActivity = activity;
	}

	@Override
	public void run() {
		super.run();
		try {
			LoginManager lm = LoginManager.getInstance();
			String content = lm.updateUserSex2CMS(outerActivity.context, outerActivity.sex);
			final ApiResult2 jsonModel = JsonApiBase.getJsonModel(content);
        	// The result is posted before the local write, so the dialog may close while the
        	// database update is still running.
        	outerActivity.runOnUiThread(new SexUpdateResultRunnable(this, jsonModel));
			if (jsonModel.getCode() == 0) {
				ContentValues value = new ContentValues();
				value.put("uid", outerActivity.user.getuID());
				value.put("sex", outerActivity.sex);
				outerActivity.user.setSex(outerActivity.sex);
				UserDao userDao = UserDao.getInstance();
				userDao.updateUser(outerActivity.context, value);
			}
		} catch (NetworkException e) {
			e.printStackTrace();
        	outerActivity.runOnUiThread(new SexUpdateFailRunnable(this));
		}
	}
}
