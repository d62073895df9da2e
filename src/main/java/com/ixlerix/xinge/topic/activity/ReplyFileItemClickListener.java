/*
 * Item click handler for the reply screen's file list that opens the activity's confirm dialog for
 * the clicked position with false as its flag.
 */
package com.ixlerix.xinge.topic.activity;

import android.view.View;
import android.widget.AdapterView;

class ReplyFileItemClickListener implements AdapterView.OnItemClickListener{
	
	final ReplyActivity activity;
	
	ReplyFileItemClickListener(ReplyActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int position,
			long id) {
		activity.showConfirmDialog(position, false);
	}
}
