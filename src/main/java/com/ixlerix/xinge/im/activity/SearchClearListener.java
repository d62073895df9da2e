/*
 * Empties the chat room search box from its delete icon. If SearchTextWatcher4 is attached, it
 * then passes an empty list to showResults.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class SearchClearListener implements RightDrawableClickListener {
    final MyChatroomSearchActivity activity;

    SearchClearListener(MyChatroomSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightDrawableClick() {
        this.activity.searchEdit.setText("");
    }
}
