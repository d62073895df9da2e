/*
 * Clears the real-name edit field when its right-side drawable is clicked, by setting its text to
 * an empty string.
 */
package com.ixlerix.xinge.setting.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class RealNameClearListener implements RightDrawableClickListener {
    final RealNameModifyActivity realNameModifyActivity;

    RealNameClearListener(RealNameModifyActivity realNameModifyActivity){
        this.realNameModifyActivity=realNameModifyActivity;
    }

    @Override
    public void onRightDrawableClick() {
        realNameModifyActivity.nameEdit.setText("");
    }
}
