/*
 * Empties the chat search box when the icon at its right end is tapped; the field is left holding
 * an empty string.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class ChatSearchClearListener implements RightDrawableClickListener {
    final ChatSearchListActivity activity;

    ChatSearchClearListener(ChatSearchListActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public void onRightDrawableClick() {
        this.activity.searchEditText.setText("");
	}
	

}
