/*
 * When an avatar operation reports completion, asks the member screen to reload its members with
 * message code 4.
 */
package com.ixlerix.xinge.topic.activity;

import com.ixlerix.xinge.common.avatar.AvatarCallback;

class AvatarUploadCallback implements AvatarCallback {
    final ModifyMemberActivity activity;

    AvatarUploadCallback(ModifyMemberActivity activity) {
        this.activity = activity;
    }

    public void callback() {
        activity.loadMembers(4);
    }
}
