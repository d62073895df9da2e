/*
 * Runs one contact sync from the CMS on a separate thread using the creating receiver's context,
 * logging any exception instead of letting it escape run.
 */
package com.ixlerix.xinge.receiver;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.cms.ContactSyncManager;

class ContactSyncThread extends Thread {

    final XingeUpdateNativeContactReceiver receiver;

    ContactSyncThread(XingeUpdateNativeContactReceiver receiver) {
        this.receiver = receiver;
    }

    @Override
    public void run() {
        try{
            ContactSyncManager.getInstance().syncContactFromCms(receiver.context);
        }catch(Exception e){
            Logger.e(e.toString());
        }
    }
}
