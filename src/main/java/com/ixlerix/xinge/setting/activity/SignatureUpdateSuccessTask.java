package com.ixlerix.xinge.setting.activity;

import com.ixlerix.xinge.model.UserInfo;
import com.ixlerix.xinge.organization.db.dao.UserDao;

class SignatureUpdateSuccessTask implements Runnable {
    
    final SignatureUpdateCallback callback;
    
    SignatureUpdateSuccessTask(SignatureUpdateCallback callback) {
	this.callback = callback;
    }
    
    @Override
    public void run() {
	// The stored user's signature, which the personal info screen shows and edits (name holds it).
	UserInfo user = UserDao.getInstance().queryUser(this.callback.activity);
	user.setSignautre(this.callback.name);
	UserDao.getInstance().updateUser(this.callback.activity, user.getContentValues());
	this.callback.activity.finish();
	this.callback.activity.closeDialog();
    }
}
