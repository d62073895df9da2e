/*
 * Consumes long clicks on its view: returning true stops any default long-press handling from
 * running.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

class MobileInputLongClickListener implements View.OnLongClickListener {

    MobileInputLongClickListener(MobileInputActivity activity) {
        this.activity = activity;
    }

    private MobileInputActivity activity;

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
