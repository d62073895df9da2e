/*
 * Routes messages from clients of the contact sync service. A message with what 1 stores the
 * sender's replyTo messenger on the service and registers the client. A message with what 3 is
 * copied, with its arg1 and obj, to that stored messenger; until a what 1 message has arrived,
 * what 3 messages are dropped. A message with what 99 starts an APK download for the VersionInfo
 * in obj.
 */
package com.ixlerix.xinge.service;

import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;

import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.model.VersionInfo;

class ClientMessageHandler extends Handler {
    final ContactSyncService service;

    ClientMessageHandler(ContactSyncService contactsyncservice) {
        super();
        service = contactsyncservice;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                service.clientMessenger = message.replyTo;
                service.registerClient();
                break;

            case 3:
                if (service.clientMessenger != null) {
                    // A fresh Message is built because the incoming one is recycled by the looper
                    // once handleMessage returns.
                    Message message1 = Message.obtain(null, 3, message.arg1, 0);
                    try {
                        message1.obj = message.obj;
                        service.clientMessenger.send(message1);
                    } catch (RemoteException remoteexception) {
                        remoteexception.printStackTrace();
                    }
                }
                break;

            case 99:
                VersionInfo versioninfo = (VersionInfo) message.obj;
                // The file name is "XinGe_" + version + ".apk". For example, version 2.1 gives
                // "XinGe_2.1.apk", the same name UpdateCheckTask looks for on external storage.
                CommonUtils.downFile(service.getApplicationContext(), versioninfo
                        .getUpdate_url(), (new StringBuilder("XinGe_"))
                        .append(versioninfo.getVersion()).append(".apk").toString(),
                        versioninfo);
                break;

        }
    }
}
