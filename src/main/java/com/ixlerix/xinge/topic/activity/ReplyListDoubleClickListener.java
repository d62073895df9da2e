/*
 * Double-click handler that scrolls the reply list back to its top by selecting position 0.
 */
package com.ixlerix.xinge.topic.activity;

import com.ixlerix.xinge.common.widget.OnDoubleClickListener;

class ReplyListDoubleClickListener implements OnDoubleClickListener{
	
	final ReplyListActivity activity;
	
	ReplyListDoubleClickListener(ReplyListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDoubleClick() {
		activity.replyListView.setSelection(0);
	}
}
