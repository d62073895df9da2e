/*
 * Closes the max-member tip dialog on CreateRoomActivity and leaves the current selection as it
 * is.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class DismissPopupClickListener implements View.OnClickListener {
    final CreateRoomActivity activity;

    DismissPopupClickListener(CreateRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.maxMemberDialog.dismiss();
    }

}
