/*
 * Handles the reply to a room subject change. Both outcomes first call postUpdateTask on the
 * activity. On success, the new subject is returned to the caller with RESULT_OK and the activity
 * finishes. On failure, the user stays on the screen and sees a failure tip.
 */
package com.ixlerix.xinge.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.channel.base.MultipleUserChat;
import com.ixlerix.xinge.R;

class ChatRoomNameUpdateCallback implements MultipleUserChat.Callback {

	final ChatRoomNameUpdateActivity activity;
	final String subject;

	ChatRoomNameUpdateCallback(ChatRoomNameUpdateActivity activity,
			String subject) {
		this.activity = activity;
		this.subject = subject;
	}

	@Override
	public void complete(String roomId) {
		this.activity.postUpdateTask();
		// The intent that launched the activity is reused as the result, so any extras it already
		// carried go back too, with "subject" added or replaced.
		Intent intent = this.activity.getIntent();
		Bundle extras = new Bundle();
		extras.putString("subject", this.subject);
		intent.putExtras(extras);
		// The result has to be set before finish so that it reaches the calling activity.
		this.activity.setResult(Activity.RESULT_OK, intent);
		this.activity.finish();
	}

	@Override
	public void error(XingeError error, String roomId) {
		this.activity.postUpdateTask();
		this.activity.tipToast.makeText(R.drawable.ic_tips_failure,
				this.activity.getString(R.string.chat_room_name_update_error));
	}
}
