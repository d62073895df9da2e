package com.ixlerix.xinge.common.dialog;

import android.view.View;

/**
 * Another name of DialogItem: a menu row's view and its click listener.
 */
public class DialogMenuItem extends DialogItem {

    public DialogMenuItem(View view, View.OnClickListener listener) {
        super(view, listener);
    }
}
