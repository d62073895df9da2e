/*
 * Finishes the chat search activity when the attached view is clicked.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class ChatSearchCloseListener implements View.OnClickListener {
    final ChatSearchListActivity activity;

    ChatSearchCloseListener(ChatSearchListActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public void onClick(View v) {
        this.activity.finish();
	}
	

}
