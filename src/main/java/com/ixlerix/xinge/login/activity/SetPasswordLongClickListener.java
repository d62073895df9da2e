/*
 * Long-click handler that returns true, consuming long presses so no default long-press behaviour
 * runs.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

class SetPasswordLongClickListener implements View.OnLongClickListener {
    SetPasswordLongClickListener(SetPasswordActivity activity) {
        this.activity = activity;
    }

    private SetPasswordActivity activity;

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
