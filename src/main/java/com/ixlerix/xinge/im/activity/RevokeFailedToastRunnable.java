/*
 * Posted through XingeMainThread by RevokeMessageCallback.onError. It closes the activity's dialog
 * and shows the revoke-failed toast using the application context.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class RevokeFailedToastRunnable implements Runnable {
    final RevokeMessageCallback callback;

    RevokeFailedToastRunnable(RevokeMessageCallback callback) {
        this.callback = callback;
    }

    @Override
    public void run() {
        callback.activity.closeDialog();
        ToastHelper.makeText(callback.activity.getApplicationContext(), callback.activity.getString(R.string.toast_revoke_failed)).show();
    }
}
