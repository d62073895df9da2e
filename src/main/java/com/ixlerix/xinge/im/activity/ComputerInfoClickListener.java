/*
 * Passes each click straight to MyComputerInfoActivity.clearHistory and keeps no state of its own.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class ComputerInfoClickListener implements View.OnClickListener {
    final MyComputerInfoActivity activity;

    ComputerInfoClickListener(MyComputerInfoActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        this.activity.clearHistory();
    }
}
