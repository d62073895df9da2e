/*
 * Dismisses the activity's progress dialog and closes SetTitleActivity; this path does not call
 * `saveResult`.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;

class TitleDialogDismissListener implements View.OnClickListener {

    final SetTitleActivity activity;

    TitleDialogDismissListener(SetTitleActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.progressDialog.dismiss();
        activity.finish();
    }
}
