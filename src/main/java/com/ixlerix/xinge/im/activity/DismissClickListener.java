/*
 * On click, only dismisses the activity's progressDialog, which must be non-null then.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

    final ChatRoomInfoNewActivity activity;

    DismissClickListener(ChatRoomInfoNewActivity activity) {
        this.activity = activity;
    }
    @Override
    public void onClick(View v) {
        activity.progressDialog.dismiss();
    }
}
