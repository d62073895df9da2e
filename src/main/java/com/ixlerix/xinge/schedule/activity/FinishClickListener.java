/*
 * Closes the reply list screen when the view it is attached to is clicked.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;

class FinishClickListener implements View.OnClickListener {

    final ReplyListActivity activity;

    FinishClickListener(ReplyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
