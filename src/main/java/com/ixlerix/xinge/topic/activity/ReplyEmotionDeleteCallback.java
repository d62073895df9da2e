/*
 * Delete-key callback for the emoticon panel that passes the reply text box and its current text
 * to a shared deletion helper.
 */
package com.ixlerix.xinge.topic.activity;

import com.ixlerix.xinge.common.util.CommonUtils;
import com.ixlerix.xinge.common.widget.DeleteClickListener;

class ReplyEmotionDeleteCallback implements DeleteClickListener{
	
	final ReplyActivity activity;
	
	
	ReplyEmotionDeleteCallback(ReplyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onDeleteClick() {
		CommonUtils.deletAlterInfo(activity.contentEdit, activity.contentEdit.getText());
	}
}
