/*
 * Applies background results to MemberInfoDetailActivity on the handler's thread, choosing the
 * reaction by message code.
 */
package com.ixlerix.xinge.organization.activity;

import android.os.Handler;
import android.os.Message;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class MemberInfoDetailHandler extends Handler {
    final MemberInfoDetailActivity activity;

    MemberInfoDetailHandler(MemberInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {

        // Every message closes the dialog first, unknown codes included, so any post to this
        // handler ends the wait.
        activity.closeDialog();
        switch (message.what) {
        // 108 shows a failure toast; 9 redraws the screen through updateView.
        case 108:
            ToastHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.create_fail));
            break;
        case 9:
            activity.updateView();
            break;
        default:
            break;
        }

    }
}
