/*
 * Sends the edited real name to the server off the UI thread and reports the outcome to
 * RealNameModifyActivity's handler as one Message. On a zero result code it also writes the user
 * to the local database and preferences and calls saveRealNameToDb. A what of 101 means success; a
 * what of 100 carries a failure text in obj, taken from the server result, the local write or the
 * NetworkException.
 */
package com.ixlerix.xinge.setting.activity;

import android.os.Message;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.organization.db.dao.UserDao;

class RealNameUpdateThread extends Thread {
	final RealNameModifyActivity outerActivity;

	RealNameUpdateThread(RealNameModifyActivity activity) {
		super();
		outerActivity = activity;
	}

	@Override
	public void run() {
		super.run();
		Message message = new Message();
		// The trimmed text is set on the shared user object before the request, so
		// updateUserInfo2CMS sends the new name.
		String updateValue = outerActivity.nameEdit.getText().toString().trim();
		outerActivity.user.setName(updateValue);
		try {
			LoginManager lm = LoginManager.getInstance();
			String content = lm.updateUserInfo2CMS(outerActivity.context, outerActivity.user);
			ApiResult2 jsonResult = JsonApiBase.getJsonModel(content);
			Logger.iForSetting("HW_UPDATE_REALNAME jsonModel.getCode() = "+jsonResult.getCode());
			if (jsonResult.getCode() == 0) {
				outerActivity.user.setName(updateValue);
				UserDao userDao = UserDao.getInstance();
				
				long line = userDao.updateUser(outerActivity.context, outerActivity.user.getContentValues());
				lm.saveUserName2Sp(updateValue);
				outerActivity.saveRealNameToDb();
				// If the database update returns -1, the message is sent with what 100.
				if (line != -1) {
					message.what = 101;
				} else {
					message.what = 100;
					message.obj = "Failed to update the local user record";
				}
			} else {
				message.what = 100;
				message.obj = jsonResult.getResultMessage();
			}
		} catch (NetworkException e) {
			Logger.e( e.getMessage());
			message.what = 100;
			message.obj = e.getMessage();
		}
		// Each branch that completes sets what first, and the message is sent once, here.
		outerActivity.handler.sendMessage(message);
	}
}
