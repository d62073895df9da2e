package com.ixlerix.xinge.setting.activity;

/**
 * Shows the activity's dialog when a transfer starts, unless the activity is already finishing;
 * progress events repeat the same check.
 */
class TransferStartDialogRunnable implements Runnable {
    final PictureTransferListener transferListener;

    TransferStartDialogRunnable(PictureTransferListener transferListener){
        this.transferListener=transferListener;
    }

    @Override
    public void run() {
        if(!transferListener.personalInfoActivity.isFinishing()){
            transferListener.personalInfoActivity.showDialog();
        }
    }
}
