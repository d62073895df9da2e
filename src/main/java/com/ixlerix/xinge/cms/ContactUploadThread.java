/*
 * Uploads contacts off the main thread, using whatever context the navigator's field holds when
 * run executes.
 */
package com.ixlerix.xinge.cms;

class ContactUploadThread extends Thread {

    final AppNavigator navigator;

    ContactUploadThread(AppNavigator navigator) {
        this.navigator = navigator;
    }

    @Override
    public void run() {
        super.run();
        ContactSyncManager.getInstance().uploadContacts(navigator.context);
    }
}
