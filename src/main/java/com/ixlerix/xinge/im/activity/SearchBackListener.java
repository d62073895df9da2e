/*
 * Finishes the chat room search screen when the back control is clicked, with no other cleanup
 * here.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class SearchBackListener implements View.OnClickListener {
    final MyChatroomSearchActivity activity;

    SearchBackListener(MyChatroomSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
