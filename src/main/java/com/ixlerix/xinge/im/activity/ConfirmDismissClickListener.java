/*
 * On click, first dismisses the activity's progress dialog and then leaves the room;
 * progressDialog must be non-null at that point.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class ConfirmDismissClickListener implements View.OnClickListener {

    final ChatRoomInfoNewActivity activity;

    ConfirmDismissClickListener(ChatRoomInfoNewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.progressDialog.dismiss();
        activity.leaveRoom();
    }
}
