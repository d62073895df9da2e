package com.ixlerix.xinge.organization.activity;

import android.content.Context;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import java.util.TimerTask;

/**
 * Timer task that asks the input method service to show the keyboard for text. It runs on the
 * thread of the handler it is posted to.
 */
class ShowKeyboardTask extends TimerTask {
    final OrgCreateOneActivity activity;
    final EditText text;

    ShowKeyboardTask(OrgCreateOneActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void run() {
        InputMethodManager imm = (InputMethodManager) text.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(text, 0);
    }
}
