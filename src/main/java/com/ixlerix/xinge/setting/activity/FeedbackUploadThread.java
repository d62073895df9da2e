/*
 * Runs a feedback upload off the UI thread and reports the outcome to the feedback activity's
 * handler as a Message. The text of contentInput is passed to VersionManager.uploadFeedback. A
 * result code of 0 becomes what 101. Any other code, or a NetworkException, becomes what 100 with
 * an error message in obj.
 */
package com.ixlerix.xinge.setting.activity;

import android.os.Message;

import com.ixlerix.connect.base.exception.NetworkException;
import com.ixlerix.xinge.cms.JsonApiBase;
import com.ixlerix.xinge.cms.VersionManager;

class FeedbackUploadThread extends Thread {
    final FeedbackActivity feedbackActivity;

    FeedbackUploadThread(FeedbackActivity feedbackActivity) {
        this.feedbackActivity = feedbackActivity;
    }

    public void run() {
        super.run();

        Message msg = new Message();
        VersionManager manager = VersionManager.getInstance();
        try {
            String uploadResult = manager.uploadFeedback(feedbackActivity.context, feedbackActivity.contentInput.getText().toString());
            if (JsonApiBase.getResultCode(uploadResult) == 0) {
                msg.what = 101;
            } else {
                msg.what = 100;
                msg.obj = JsonApiBase.getResultMessage(uploadResult);
            }
        } catch (NetworkException e) {
            msg.what = 100;
            msg.obj = e.getMessage();
        }

        // run() executes on this new thread, so the result is handed back through the handler for
        // the thread it is bound to rather than touching views here.
        feedbackActivity.handler.sendMessage(msg);
    }
}
