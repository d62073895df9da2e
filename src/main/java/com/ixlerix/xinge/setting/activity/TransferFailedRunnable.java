/*
 * Runs on the UI thread after a failed transfer. It shows the file_transfer_failed toast and then
 * closes the activity's dialog, which the listener also closed before posting this.
 */
package com.ixlerix.xinge.setting.activity;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class TransferFailedRunnable implements Runnable {
    final PictureTransferListener transferListener;

    TransferFailedRunnable(PictureTransferListener transferListener){
        this.transferListener=transferListener;
    }

    @Override
    public void run() {
        ToastHelper.showToast(
                transferListener.personalInfoActivity.getApplicationContext(),
                transferListener.personalInfoActivity.getString(R.string.file_transfer_failed));
        transferListener.personalInfoActivity.closeDialog();
    }
}
