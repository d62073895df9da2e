/*
 * A countdown whose ticks do nothing. When it finishes, it closes the no-cancel dialog and shows
 * the generic error dialog for code 2001 only if the activity's roomId is still null or empty.
 */
package com.ixlerix.xinge.im.activity;

import android.os.CountDownTimer;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.dialog.DialogFactory;

class ErrorDialogCountDownTimer extends CountDownTimer {
    final ChatRoomInfoNewActivity activity;


    ErrorDialogCountDownTimer(ChatRoomInfoNewActivity activity, long millisInFuture, long countDownInterval) {
        // Both durations go straight to CountDownTimer, and the timer only runs after start() is
        // called on it.
        super(millisInFuture, countDownInterval);
        this.activity = activity;

    }


    @Override
    public void onFinish() {

        Logger.iForIm("onFinish ...");

        activity.closeNoCancelDialog();

        if (StringUtils.isNullOrEmpty(activity.roomId)){
            DialogFactory.getDialogFactory().createGenericErrorDialog(activity.context, 2001).show();
        }

    }

    @Override
    public void onTick(long millisUntilFinished) {
    }
}
