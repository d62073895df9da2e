/*
 * Click handler that only dismisses the activity's shared dialog.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class DismissDialogClickListener implements View.OnClickListener {
    final ChatRoomActivity activity;

    DismissDialogClickListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
    }
}
