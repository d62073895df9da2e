package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.channel.base.IXingeMessageCallback;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

/**
 * Result of a revoke request from the chat screen. Failure closes the progress dialog and shows a
 * toast on the main thread. Success closes it, revokes the message locally, reloads the row and
 * stops the voice player if it is playing the revoked message.
 */
class RevokeMessageCallback2 implements IXingeMessageCallback {
	final ChatRoomActivityNew activity;
	final XingeMessage message;

	RevokeMessageCallback2(ChatRoomActivityNew activity, XingeMessage message) {
		this.activity = activity;
		this.message = message;
	}

	@Override
	public void onError() {
		XingeMainThread.postTask(new Runnable() {
			@Override
			public void run() {
				activity.closeDialog();
				ToastHelper.makeText(activity.getApplicationContext(), activity.getString(R.string.toast_revoke_failed)).show();
			}
		});
	}

	@Override
	public void onSuccess() {
		activity.closeDialog();
		activity.chatPresenter.revokeMessage(message);
		activity.onRevoke(message.getData());
		XingeMainThread.postTask(new Runnable() {
			@Override
			public void run() {
				if (activity.voicePresenter != null && activity.voicePresenter.isPlayingAudio()
						&& message.getMessageId().equalsIgnoreCase(activity.voicePresenter.getPlayingMsgId())) {
					activity.stopPlaying();
				}
			}
		});
	}
}
