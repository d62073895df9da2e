/*
 * Clears the search box when its right-hand icon is tapped; the text change then lets the search
 * watcher restore the full list.
 */
package com.ixlerix.xinge.setting.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class SearchClearClickListener implements RightDrawableClickListener {
    
    final UserFileListActivity activity;
    
    SearchClearClickListener(UserFileListActivity activity) {
	this.activity = activity;
    }
    
    @Override
    public void onRightDrawableClick() {
	this.activity.searchInput.setText("");
    }
}
