/*
 * Runs LoginManager's updateDBUserInfoFromCMS on its own thread, using the context the push
 * receiver stored from its latest onReceive.
 */
package com.ixlerix.xinge.receiver;

import com.ixlerix.xinge.cms.LoginManager;

class UpdateDbUserInfoThread extends Thread {
    final XingePushNotificationReceiver receiver;

    UpdateDbUserInfoThread(XingePushNotificationReceiver receiver) {
        super();
        this.receiver = receiver;
    }

    @Override
    public void run() {
        super.run();

        LoginManager.getInstance().updateDBUserInfoFromCMS(receiver.context);
    }
}
