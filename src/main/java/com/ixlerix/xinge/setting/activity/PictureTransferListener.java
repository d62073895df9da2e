/*
 * Receives upload progress callbacks for the avatar picture and turns each into UI work posted
 * with runOnUiThread. Start and progress events show the activity's dialog. A finish with NO_ERROR
 * applies the new picture. A failure, or a finish with any other code, shows a transfer-failed
 * toast. Both terminal callbacks close the dialog first and delete the temporary pictures after
 * posting their runnable.
 */
package com.ixlerix.xinge.setting.activity;

import com.ixlerix.connect.base.filetransfer.ProgressListener;
import com.ixlerix.connect.base.util.XingeError;

class PictureTransferListener implements ProgressListener {
    final PersonalInfoActivity personalInfoActivity;

    PictureTransferListener(PersonalInfoActivity personalInfoActivity){
        this.personalInfoActivity=personalInfoActivity;
    }

    @Override
    public void transferFailed(int errorCode, String desc) {
        // closeDialog is called here before posting, and TransferFailedRunnable calls it once more
        // when it runs on the UI thread.
        personalInfoActivity.closeDialog();
        personalInfoActivity.runOnUiThread(new TransferFailedRunnable(this));
        //删除临时图片
        personalInfoActivity.deleteTempPictures();

    }

    @Override
    public void transferFinished(int errorCode, String localPath,
                                 String image64, String localSmall, String fileID) {
        personalInfoActivity.closeDialog();
        if (errorCode == XingeError.NO_ERROR.code()) {
            // Only localPath is passed on; PictureUpdateRunnable strips a "_small" marker from it
            // before showing and saving it.
            personalInfoActivity.runOnUiThread(new PictureUpdateRunnable(this,localPath));
        } else {
            personalInfoActivity.runOnUiThread(new TransferFailedToastRunnable(this));
        }
        //删除临时图片
        personalInfoActivity.deleteTempPictures();
    }

    @Override
    public void transferStarted(String arg0, long arg1) {
        personalInfoActivity.runOnUiThread(new TransferStartDialogRunnable(this));
    }

    @Override
    public void transferred(long arg0) {
        personalInfoActivity.runOnUiThread(new TransferProgressDialogRunnable(this));
    }
}
