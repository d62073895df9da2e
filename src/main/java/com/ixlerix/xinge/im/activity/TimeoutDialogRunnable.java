/*
 * Shows the generic error dialog with the fixed code 2001. If the activity's context is finishing,
 * no dialog is shown.
 */
package com.ixlerix.xinge.im.activity;


import com.ixlerix.xinge.common.dialog.DialogFactory;

class TimeoutDialogRunnable implements Runnable {

    final ChatRoomInfoNewActivity activity;

    TimeoutDialogRunnable(ChatRoomInfoNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        boolean finishing = activity.context.isFinishing();
        if (!finishing) {
            DialogFactory.getDialogFactory().createGenericErrorDialog(activity.context, 2001).show();
        }
    }
}
