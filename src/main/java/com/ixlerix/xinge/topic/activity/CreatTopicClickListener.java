/*
 * Click handler that asks its create-topic activity to open the reply screen for that activity's
 * current topic.
 */
package com.ixlerix.xinge.topic.activity;

import android.view.View;

class CreatTopicClickListener implements View.OnClickListener {

	final CreatTopicActivity activity;

	CreatTopicClickListener(CreatTopicActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.openReplyActivity(activity.topic);
	}

}
