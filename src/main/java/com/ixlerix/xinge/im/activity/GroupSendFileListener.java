/*
 * File-send hooks for group-send mode. Both act only when the activity's chatType is 10. One sets
 * the group-send user structure; the other switches to group-send input on the UI thread through
 * ShowGroupSendFileViewRunnable.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.im.chatting.actions.GroupSendFileView;

class GroupSendFileListener implements GroupSendFileView {
    final ChatRoomActivity activity;

    GroupSendFileListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setGrpSendFileStruct() {
        if (activity.chatType == 10)
            activity.groupSender.setGrpSendUserStruct();
    }

    @Override
    public void showGrpSendFileView() {
        if (activity.chatType == 10)
            activity.runOnUiThread(new ShowGroupSendFileViewRunnable(this));
    }
}
