/*
 * Cancel handler that dismisses the reply screen's progress dialog and then finishes the screen
 * without saving a draft.
 */
package com.ixlerix.xinge.topic.activity;

import android.view.View;

class ReplyCancelClickListener implements View.OnClickListener{
	
	final ReplyActivity activity;
	
	ReplyCancelClickListener(ReplyActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.progressDialog.dismiss();
		activity.finish();
	}
}
