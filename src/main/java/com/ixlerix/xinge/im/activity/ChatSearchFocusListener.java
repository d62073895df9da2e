/*
 * Shows the clear icon in the chat search box only while it has focus and holds text, and removes
 * the icon whenever focus leaves.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.R;

class ChatSearchFocusListener implements View.OnFocusChangeListener {

	final ChatSearchListActivity activity;

	ChatSearchFocusListener(ChatSearchListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			// Focus on an empty box leaves the icon as it was; text typed later does not show it
			// from here.
			if (!StringUtils.isNullOrEmpty(this.activity.searchEditText.getText().toString())) {
				this.activity.searchEditText.setRightDrawable(null, this.activity
						.getApplication().getResources()
						.getDrawable(R.drawable.search_clear));
			}
		} else {
			this.activity.searchEditText.setRightDrawable(null, null);
		}
	}

}
