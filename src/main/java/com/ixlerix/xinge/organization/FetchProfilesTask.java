/*
 * Requests a batch of profiles through the Xinge connection and hands the reply to a
 * ProfileBatchCallback bound to this task. That callback fills values, stores them and posts the
 * response later, so run returns before any result exists.
 */
package com.ixlerix.xinge.organization;

import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.XingeApplication;

import java.util.ArrayList;
import java.util.List;

class FetchProfilesTask extends JJRunnable {
    final ArrayList profiles;
    final List values;
    final OrganizationManager2 callback;

    FetchProfilesTask(OrganizationManager2 callback, ArrayList profiles, List values) {
        this.callback = callback;
        this.profiles = profiles;
        this.values = values;
    }

    @Override
    public void run() {
        XingeApplication.getInstance().getXingeConnect().getBatchProfile(profiles,
                new ProfileBatchCallback(this));
    }
}
