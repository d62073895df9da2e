/*
 * Dismisses transmitDialog and does nothing else. The selection activity stays on screen and no
 * message is sent.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class DismissDialogClickListener3 implements View.OnClickListener {
    final CreateRoomSelectActivity activity;

    DismissDialogClickListener3(CreateRoomSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.transmitDialog.dismiss();
    }
}
