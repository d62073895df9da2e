/*
 * Runs on the Timer's thread once the search delay has passed. It trims the search box text and
 * starts a ContactSearchThread with it, so the lookup runs on its own thread.
 */
package com.ixlerix.xinge.im.activity;

import java.util.TimerTask;

class NativeContactSearchTask extends TimerTask {
    final NativeContactSearchWatcher owner;

    NativeContactSearchTask(NativeContactSearchWatcher owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        String text = this.owner.activity.searchEdit.getText().toString().trim();
        ContactSearchThread thread = new ContactSearchThread(this.owner.activity, text);
        thread.start();
    }
}
