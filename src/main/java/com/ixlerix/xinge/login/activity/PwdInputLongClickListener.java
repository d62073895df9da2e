/*
 * Returns true from onLongClick so long presses on its view are consumed.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

class PwdInputLongClickListener implements View.OnLongClickListener {

    PwdInputLongClickListener(PwdInputActivity activity) {
        this.activity = activity;
    }

    private PwdInputActivity activity;

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
