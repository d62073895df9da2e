/*
 * On click, clears the chat history shown by the activity. Then, only when a connection object
 * exists, it asks that object to clear the room's records, passing false as the second argument.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class ClearRecordsClickListener implements View.OnClickListener {
    final ChatRoomInfoNewActivity activity;

    ClearRecordsClickListener(ChatRoomInfoNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearChatHistory();
        if (activity.xingeConnect != null) {
            activity.xingeConnect.clearRoomRecords(activity.chatRoomId,false);
        }}
}
