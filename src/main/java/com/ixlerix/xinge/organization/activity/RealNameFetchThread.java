/*
 * Looks up a uid for the native contact's phone number through LoginManager on a background
 * thread. When the parsed result has code 0, it stores that uid on the local contact row and then
 * sends what 1001 to activity.handler. With any other code, no message is sent.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Message;

import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.LoginManager;
import com.ixlerix.xinge.model.ApiResult2;
import com.ixlerix.xinge.organization.db.dao.ContactDao;

class RealNameFetchThread extends Thread {
    final ContactCardActivity activity;

    RealNameFetchThread(ContactCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        super.run();
        try {
            String ret = LoginManager.getInstance().getRealNameByMobileFromCMS(activity.context,
                    activity.nativeContact.getPhone());
            ApiResult2 result = JsonApiBase.getJsonModel(ret);
            Message msg = new Message();
            if (result.getCode() == 0) {
                // The uid is read from the raw data field named uid, and msg.obj carries it boxed
                // as an Integer.
                int uid = result.getRawData().getInt("uid");
                ContactDao.getContactCursorMangerInstance().updateContact(activity.context,
                        activity.nativeContact.getPhone(), uid);
                msg.what = 1001;
                msg.obj = uid;
                activity.handler.sendMessage(msg);
            }
        } catch (Exception e) {
        }
    }
}
