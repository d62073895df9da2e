/*
 * Clears the password-entry field of PwdInputActivity when the user taps the drawable on its right
 * side.
 */
package com.ixlerix.xinge.login.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class PwdInputClearClickListener implements RightDrawableClickListener {

    PwdInputClearClickListener(PwdInputActivity activity) {
        this.activity = activity;
    }

    private PwdInputActivity activity;

    @Override
    public void onRightDrawableClick() {
        activity.inputEditText.setText("");
    }

}
