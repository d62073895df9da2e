/*
 * Clicking confirm saves the title through `saveResult` and then closes SetTitleActivity; the save
 * always runs before finish.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;

class TitleConfirmClickListener implements View.OnClickListener {

    final SetTitleActivity activity;

    TitleConfirmClickListener(SetTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.saveResult();
        activity.finish();
    }
}
