/*
 * Back-button handler that saves the current reply as a draft before it closes the reply screen.
 */
package com.ixlerix.xinge.topic.activity;

import android.view.View;

class ReplyBackClickListener implements View.OnClickListener{
	
	final  ReplyActivity activity;
	
	ReplyBackClickListener(ReplyActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.saveReplyDraft();
		activity.finish();
	}
}
