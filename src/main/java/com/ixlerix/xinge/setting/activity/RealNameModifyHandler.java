/*
 * Handles the result messages of the real-name change on the handler's thread. what 100 shows
 * msg.obj as a toast and leaves the screen open. what 101 closes the dialog and finishes the
 * activity. Any other code is ignored.
 */
package com.ixlerix.xinge.setting.activity;

import android.os.Handler;
import android.os.Message;

import com.ixlerix.xinge.common.widget.ToastHelper;

class RealNameModifyHandler extends Handler {
    final RealNameModifyActivity realNameModifyActivity;

    RealNameModifyHandler(RealNameModifyActivity realNameModifyActivity){
        this.realNameModifyActivity=realNameModifyActivity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // upload failed
            case 100:
                // String.valueOf turns a null obj into the text "null" instead of throwing.
                ToastHelper.showToast(realNameModifyActivity.getApplicationContext(), String.valueOf(msg.obj));
                break;
            // upload succeeded
            case 101:
                realNameModifyActivity.closeDialog();
                realNameModifyActivity.finish();
                break;
        }
    }
}
