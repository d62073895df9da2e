/*
 * Once the avatars requested by a members load task have been fetched, reloads that task's
 * activity member list through its loadMembers.
 */
package com.ixlerix.xinge.schedule.activity;

import com.ixlerix.xinge.common.avatar.AvatarCallback;

class AvatarLoadCallback implements AvatarCallback {
    final MembersLoadTask task;

    AvatarLoadCallback(MembersLoadTask task) {
        super();
        this.task = task;
    }

    @Override
    public void callback() {
        task.activity.loadMembers();
    }
}
