/*
 * Sends the trimmed name from the activity's name field to the CMS server and, on success, stores
 * it locally and goes on to load the registration data. A nonzero result code or a
 * NetworkException sends what 0 with an error string to the activity's result handler.
 */
package com.ixlerix.xinge.login.activity;

import android.os.Message;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.systemfuntion.UserPreferences;
import com.ixlerix.xinge.model.UserInfo;

class UpdateRealNameTask extends JJRunnable {

    UpdateRealNameTask(RegistClickListener listener) {
        this.listener = listener;
    }

    private RegistClickListener listener;

    @Override
    public void run() {
        Message msg = new Message();
        try {
            // The name is trimmed each time it is read, so "  abc  " is sent and stored as "abc".
            String result = com.ixlerix.xinge.cms.LoginManager.getInstance().updateUserRealName2CMS(listener.activity.context,
                    listener.activity.nameInput.getText().toString().trim());
            if (com.ixlerix.xinge.cms.LoginManager.getInstance().getResultCode(result) == 0) {

                com.ixlerix.xinge.cms.LoginManager.getInstance().saveUserName2Sp(
                        listener.activity.nameInput.getText().toString().trim());
                // The local user row is looked up by the stored mobile and must exist, since its
                // name is set without a null check.
                UserInfo userInfo = com.ixlerix.xinge.organization.db.dao.UserDao.getInstance().queryUserByMobile(
                        listener.activity.getApplicationContext(), UserPreferences.getMobile());
                userInfo.setName(listener.activity.nameInput.getText().toString().trim());
                com.ixlerix.xinge.organization.db.dao.UserDao.getInstance().updateUser(listener.activity.context,
                        userInfo.getContentValues());

                // This success path sends no message here; the next step receives the result
                // handler instead.
                com.ixlerix.xinge.cms.AppNavigator.getInstance()
                        .loadInitRegistData(listener.activity.context, listener.activity.resultHandler);

            } else {
                msg.what = 0;
                msg.obj = com.ixlerix.xinge.cms.LoginManager.getInstance().getResultMessage(result);
                listener.activity.resultHandler.sendMessage(msg);
            }
        } catch (NetworkException e1) {

            e1.printStackTrace();

            msg.what = 0;
            msg.obj = listener.activity.getString(R.string.exception_network_error);
            listener.activity.resultHandler.sendMessage(msg);
        }
    }

}
