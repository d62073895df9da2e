package com.ixlerix.xinge.setting.activity;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

/**
 * Shows the file_transfer_failed toast on the UI thread when a transfer finishes with an error
 * code. Unlike TransferFailedRunnable, it leaves the dialog alone, because the listener already
 * closed it.
 */
class TransferFailedToastRunnable implements Runnable {
    final PictureTransferListener transferListener;

    TransferFailedToastRunnable(PictureTransferListener transferListener){
        this.transferListener=transferListener;
    }

    @Override
    public void run() {
        ToastHelper.showToast(
                transferListener.personalInfoActivity.getApplicationContext(),
                transferListener.personalInfoActivity.getString(R.string.file_transfer_failed));
    }
}
