/*
 * Closes the search screen by finishing AffairSearchActivity when the back view is clicked.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;
import android.view.View.OnClickListener;

class AffairSearchBackListener implements OnClickListener {
    final AffairSearchActivity activity;

    AffairSearchBackListener(AffairSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        activity.finish();
    }
}
