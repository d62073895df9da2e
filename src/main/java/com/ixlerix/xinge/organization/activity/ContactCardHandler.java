/*
 * Applies results posted by background work to ContactCardActivity on the handler's thread,
 * choosing the reaction by message code.
 */
package com.ixlerix.xinge.organization.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class ContactCardHandler extends Handler {
    final ContactCardActivity activity;

    ContactCardHandler(ContactCardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        // 100 means a network failure: the dialog closes and a toast appears, but the activity
        // stays open.
        case 100:
            activity.closeDialog();
            ToastHelper.showToast(activity.getApplicationContext(), activity.getString(R.string.no_network_or_interruption));
            break;
        // 0 means the greeting was sent; the activity finishes without setting a result.
        case 0:
            ToastHelper.makeText(activity.getApplicationContext(), activity.getString(R.string.send_hi_success_info)).show();
            activity.finish();
            break;
        // 1 means the friend was added: the contact is flagged as added and returned with
        // RESULT_OK under the extra key "reslut_data", so callers must read that exact spelling.
        case 1:
            ToastHelper.makeText(activity.getApplicationContext(), activity.getString(R.string.add_friend_success_info)).show();
            activity.nativeContact.setAdd(true);
            Intent intent = new Intent();
            intent.putExtra("reslut_data", activity.nativeContact); // 返回数据
            activity.setResult(Activity.RESULT_OK, intent); // 返回状态
            activity.finish();
            break;
        // 1001 requires msg.obj to be an Integer uid, otherwise the cast or unboxing throws. The
        // uid is stored on both the activity and the contact before refreshView runs.
        case 1001:
            activity.uid = (Integer) msg.obj;
            activity.nativeContact.setUid(activity.uid);
            Logger.iForOrganization("z------r uid=" + activity.uid);
            activity.refreshView();
            break;
        default:
            break;
        }
    }
}
