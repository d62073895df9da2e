/*
 * Background job that uploads the device contacts through ContactSyncManager;
 * AccountRequest.updateContact creates one during each login sync and submits it to the cache
 * executor.
 */
package com.ixlerix.xinge.im.account;

import android.content.Context;

import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.cms.ContactSyncManager;

/**
 * 后台上传通讯录
 */
class ContactUploadTask extends JJRunnable {

    final AccountRequest owner;
    final Context context;
    
    /**
     * 构造函数
     * @param owner  网络请求包装类
     * @param context  上下文
     */
    ContactUploadTask(AccountRequest owner, Context context) {

        this.owner = owner;

        this.context = context;
    }

    /**
     * 执行
     */
    @Override
    public void run() {
        ContactSyncManager.getInstance().uploadContacts(context);
    }
}
