/*
 * Receives the results of member-move work, such as MemberMoveThread, on the handler's thread and
 * closes the screen to match. Codes 0, 1, 3 and 4 dismiss the progress dialog and toast msg.obj,
 * which must therefore be a String. Code 0 leaves the screen open. Code 1 returns -1 with an empty
 * bundle, code 4 returns -1 without data, and code 3 finishes with no result set. Code 2 closes
 * the dialog through closeDialog and finishes. Unknown codes are ignored.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.ixlerix.xinge.common.widget.ToastHelper;

class MemberMoveListHandler extends Handler {
    final MemberMoveListActivity activity;

    MemberMoveListHandler(MemberMoveListActivity activity) {
        this.activity = activity;
    }

    @Override // android.os.Handler
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                this.activity.progressDialog.dismiss();
                ToastHelper.showToast(this.activity.getApplicationContext(), (String) msg.obj);
                return;
            case 1:
                this.activity.progressDialog.dismiss();
                ToastHelper.showToast(this.activity.getApplicationContext(), (String) msg.obj);
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                intent.putExtras(bundle);
                this.activity.setResult(-1, intent);
                this.activity.finish();
                return;
            case 2:
                this.activity.closeDialog();
                this.activity.finish();
                return;
            case 3:
                this.activity.progressDialog.dismiss();
                ToastHelper.showToast(this.activity.getApplicationContext(), (String) msg.obj);
                this.activity.finish();
                return;
            case 4:
                this.activity.progressDialog.dismiss();
                ToastHelper.showToast(this.activity.getApplicationContext(), (String) msg.obj);
                this.activity.setResult(-1);
                this.activity.finish();
                return;
            default:
                return;
        }
    }
}
