package com.ixlerix.xinge.common.widget;

import android.view.View;

class ClearTextListener implements View.OnClickListener {
    final EditTextWithDelete editText;

    ClearTextListener(EditTextWithDelete editText){
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // Clears the text only when the touch lies right of the icon's x position.
        if (editText.touchX > editText.iconX) {
            editText.setText("");
        }
    }
}
