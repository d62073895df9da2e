/*
 * Shows the network error toast for a PwdInputForwardThread; it is posted through runOnUiThread,
 * so the toast is made on the UI thread rather than the worker.
 */
package com.ixlerix.xinge.login.activity;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class NetworkErrorToastRunnable implements Runnable {

    NetworkErrorToastRunnable(PwdInputForwardThread forwardThread) {
        this.forwardThread = forwardThread;
    }

    PwdInputForwardThread forwardThread;

    @Override
    public void run() {
        ToastHelper.makeText(forwardThread.activity.getApplicationContext(),
                forwardThread.activity.getString(R.string.exception_network_error)).show();
    }
}
