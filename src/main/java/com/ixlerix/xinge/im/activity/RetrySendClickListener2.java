package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.ixlerix.connect.channel.chat.XingeMessage;

/**
 * Resend dialog's confirm button: closes the dialog and sends the failed message again, with the
 * file and image senders for file and image messages.
 */
class RetrySendClickListener2 implements View.OnClickListener {
	final ChatRoomActivityNew activity;
	final XingeMessage message;

	RetrySendClickListener2(ChatRoomActivityNew activity, XingeMessage message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void onClick(View v) {
		activity.dialog.dismiss();
		activity.chatPresenter.RetrySendDialogFuc(message, activity.filePresenter, activity.imagePresenter);
	}
}
