/*
 * On click, has SingleDetailActivity open its reply editor; it keeps no state beyond the activity
 * reference.
 */
package com.ixlerix.xinge.topic.activity;

import android.view.View;

class SingleDetailClickListener implements View.OnClickListener {
    final SingleDetailActivity activity;

    SingleDetailClickListener(SingleDetailActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.openReplyEditor();
    }
}
