/*
 * After a successful leave, closes the dialog and starts MainActivity with
 * FLAG_ACTIVITY_BROUGHT_TO_FRONT and which_activity set to 0. It then finishes the room info
 * activity, so going back does not return to it.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;

import com.ixlerix.xinge.activity.MainActivity;

class LeaveSuccessRunnable implements Runnable {
    final LeaveRoomCallback leaveCallback;

    LeaveSuccessRunnable(LeaveRoomCallback leaveCallback) {
        this.leaveCallback = leaveCallback;
    }

    @Override
    public void run() {
        leaveCallback.activity.closeNoCancelDialog();
        Intent intent = new Intent(leaveCallback.activity.context, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        intent.putExtra("which_activity", 0);
        leaveCallback.activity.context.startActivity(intent);
        leaveCallback.activity.finish();
    }
}
