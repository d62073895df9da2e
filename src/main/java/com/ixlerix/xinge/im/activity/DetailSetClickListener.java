/*
 * Clears the chat history of its DetailSetActivity on any click, whatever view was clicked.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class DetailSetClickListener implements View.OnClickListener {
    final DetailSetActivity activity;

    DetailSetClickListener(DetailSetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.clearChatHistory();
    }
}
