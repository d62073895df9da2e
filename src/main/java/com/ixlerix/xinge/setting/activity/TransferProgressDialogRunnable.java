package com.ixlerix.xinge.setting.activity;

/**
 * Shows the activity's dialog on each transferred-bytes event, skipping it once the activity is
 * finishing; the byte count itself is not used.
 */
class TransferProgressDialogRunnable implements Runnable {
    final PictureTransferListener transferListener;

    TransferProgressDialogRunnable(PictureTransferListener transferListener){
        this.transferListener=transferListener;
    }

    @Override
    public void run() {
        if(!transferListener.personalInfoActivity.isFinishing()){
            transferListener.personalInfoActivity.showDialog();
        }

    }
}
