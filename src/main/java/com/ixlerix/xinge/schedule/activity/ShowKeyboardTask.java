/*
 * A timer task that shows the soft keyboard for the given EditText when it runs. The input method
 * service is taken from the EditText's own context.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

class ShowKeyboardTask extends TimerTask{

    final ReplyBaseActivity activity;
    final EditText editText;

    ShowKeyboardTask(ReplyBaseActivity activity, EditText editText) {
        this.activity = activity;
        this.editText = editText;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) editText.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flag 0 requests the keyboard with no extra options.
        imm.showSoftInput(editText, 0);
    }
}
