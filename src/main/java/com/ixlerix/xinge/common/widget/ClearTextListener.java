package com.ixlerix.xinge.common.widget;

import android.view.View;

class ClearTextListener implements View.OnClickListener {
    final EditTextWithDelete editText;

    ClearTextListener(EditTextWithDelete editText){
        this.editText = editText;
    }

    @Override
    public void onClick(View v) {
        // Clears the text only when the icon is drawn and the touch lies right of its x position.
        if (editText.hasText && editText.touchX > editText.iconX) {
            editText.setText("");
        }
    }
}
