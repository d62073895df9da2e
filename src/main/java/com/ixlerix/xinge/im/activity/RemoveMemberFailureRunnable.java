/*
 * Failure path of removing a member: it closes the no-cancel dialog and shows the delete-error
 * text with the error mark icon through the activity's toaster.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.R;

class RemoveMemberFailureRunnable implements Runnable {

    final RemoveMemberCallback removeCallback;

    RemoveMemberFailureRunnable(RemoveMemberCallback removeCallback) {
        this.removeCallback = removeCallback;
    }


    @Override
    public void run() {
        removeCallback.activity.closeNoCancelDialog();
        removeCallback.activity.toaster.makeText(R.drawable.error_mark,
                removeCallback.activity.getString(R.string.dialog_delete_error));
    }
}
