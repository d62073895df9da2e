/*
 * Consumes long clicks on its view: returning true means no default long-press behaviour follows.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

class PasswordResetLongClickListener implements View.OnLongClickListener {

    PasswordResetLongClickListener(PasswordResetActivity activity) {
        this.activity = activity;
    }

    private PasswordResetActivity activity;

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
