/*
 * Opens MyChatroomSearchActivity when clicked. The intent is built against the activity but
 * started through PreviewLauncher with the activity's context field.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.view.View;

import com.ixlerix.xinge.common.util.PreviewLauncher;

class ChatRoomSearchClickListener implements View.OnClickListener {
    final MyChatRoomActivity activity;

    ChatRoomSearchClickListener(MyChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent searchIntent = new Intent(activity, MyChatroomSearchActivity.class);
        PreviewLauncher.startPreviewActivity(activity.context, searchIntent);
    }
}
