/*
 * Image-send hooks for group-send mode. Both act only when the activity's chatType is 10. One sets
 * the group-send user structure; the other switches to group-send input on the UI thread through
 * ShowGroupSendImageViewRunnable.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.im.chatting.actions.GroupSendCallback;

class GroupSendImageListener implements GroupSendCallback {
    final ChatRoomActivity activity;

    GroupSendImageListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setGrpSendImageStruct() {
        if (activity.chatType == 10)
            activity.groupSender.setGrpSendUserStruct();
    }

    @Override
    public void showGrpSendImageView() {
        if (activity.chatType == 10)
            activity.runOnUiThread(new ShowGroupSendImageViewRunnable(this));
    }
}
