/*
 * Shows the generic error dialog for the errorCode given at construction. If the activity's
 * context reports that it is finishing, no dialog is shown.
 */
package com.ixlerix.xinge.im.activity;


import com.ixlerix.xinge.common.dialog.DialogFactory;

class ErrorDialogRunnable implements Runnable{
    final ChatRoomInfoNewActivity activity;
    final int errorCode;

    ErrorDialogRunnable(ChatRoomInfoNewActivity activity, int errorCode) {
        this.activity = activity;
        this.errorCode = errorCode;
    }

    @Override
    public void run() {
        boolean finishing = activity.context.isFinishing();
        if(!finishing){
            DialogFactory.getDialogFactory().createGenericErrorDialog(activity.context, errorCode).show();
        }

    }
}
