/*
 * Consumes long clicks on its view by returning true, so default long-press handling does not run.
 */
package com.ixlerix.xinge.login.activity;

import android.view.View;

class PasswordRegistLongClickListener implements View.OnLongClickListener {

    PasswordRegistLongClickListener(PasswordRegistActivity activity) {
        this.activity = activity;
    }

    private PasswordRegistActivity activity;

    @Override
    public boolean onLongClick(View v) {
        return true;
    }
}
