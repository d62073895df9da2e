/*
 * Failure path of leaving the room: it shows the disconnect-exception toast and then closes the
 * no-cancel dialog.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class LeaveFailureRunnable implements  Runnable{

    final LeaveRoomCallback leaveCallback;

    LeaveFailureRunnable(LeaveRoomCallback leaveCallback) {
        this.leaveCallback = leaveCallback;
    }


    @Override
    public void run() {
        // The toast is shown on the application context, while its text is read through the
        // activity's context.
        ToastHelper.showToast(leaveCallback.activity.getApplicationContext(),
                leaveCallback.activity.context.getString(R.string.disconnect_exception));
        leaveCallback.activity.closeNoCancelDialog();
    }
}
