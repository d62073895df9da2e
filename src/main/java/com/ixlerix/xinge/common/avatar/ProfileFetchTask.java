/*
 * Background runnable that asks the application's connection for the profiles of all given jids in
 * one batch. It passes itself to a ProfileBatchCallback, which fills profiles and finally runs
 * callback.
 */
package com.ixlerix.xinge.common.avatar;

import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.XingeApplication;

import java.util.ArrayList;
import java.util.List;

class ProfileFetchTask extends JJRunnable {
    final AvatarList avatarList;
    final ArrayList jids;
    final List profiles;
    final AvatarCallback callback;

    ProfileFetchTask(AvatarList avatarList, ArrayList jids, List profiles,
                     AvatarCallback callback) {
        this.avatarList = avatarList;
        this.jids = jids;
        this.profiles = profiles;
        this.callback = callback;
    }

    public void run() {
        XingeApplication.getInstance().getXingeConnect()
                .getBatchProfile(jids, new ProfileBatchCallback(this));
    }
}
