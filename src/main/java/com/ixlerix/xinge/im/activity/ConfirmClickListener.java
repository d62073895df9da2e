/*
 * Confirm-button handler that refuses to finish while the selection is over the member limit and
 * shows a tip instead.
 */
package com.ixlerix.xinge.im.activity;

import android.app.Activity;
import android.view.View;

class ConfirmClickListener implements View.OnClickListener {
    final CreateRoomActivity activity;

    ConfirmClickListener(CreateRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        int currentCount = activity.getSelectedCount();
        int maxCount = activity.getMaxMemberCount();
        // Only a count strictly above the limit is refused, e.g. 50 selected with a limit of 50
        // still finishes.
        if (currentCount > maxCount) {
            activity.showMaxMemberTips();
            return;
        }

        // RESULT_CANCELED goes through the activity's own setResultCode before finish.
        activity.setResultCode(Activity.RESULT_CANCELED);
        activity.finish();
    }
}
