/*
 * Retry handler for one message: it closes the dialog, then hands the message and the activity's
 * file and image senders to chattingManager.RetrySendDialogFuc.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.ixlerix.connect.channel.chat.XingeMessage;

class RetrySendClickListener implements View.OnClickListener {
    final ChatRoomActivity activity;
    final XingeMessage message;

    RetrySendClickListener(ChatRoomActivity activity, XingeMessage message) {
        this.activity = activity;
        this.message = message;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.chattingManager.RetrySendDialogFuc(message, activity.fileSender, activity.imageSender);
    }
}
