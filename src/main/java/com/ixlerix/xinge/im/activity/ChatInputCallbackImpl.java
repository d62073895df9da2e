/*
 * Implements the chat input panel's callbacks by forwarding each one to ChatRoomActivityNew. The
 * presenters do the sending, the input view and list hold the UI state, the title gives touch
 * geometry, and the activity handles the wake lock and audio player.
 */
package com.ixlerix.xinge.im.activity;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.chatting.view.ChattingInputListener;

import java.util.ArrayList;

/**
 * Passes the input panel's events (send text, emoticon, pasted image, voice, @-member picking,
 * screen and audio control) to the chat screen.
 */
class ChatInputCallbackImpl implements ChattingInputListener {
	final ChatRoomActivityNew activity;

	ChatInputCallbackImpl(ChatRoomActivityNew activity) {
		this.activity = activity;
	}

	@Override
	public boolean CheckIsAdmin() {
		return activity.checkAdminOrExit();
	}

	/**
	 * Text shorter than 5000 characters is sent, to the group-send recipients in the group-send
	 * chat (type 10), otherwise into the room; the editor is cleared afterwards. Longer text gets a
	 * toast and stays in the editor.
	 */
	@Override
	public void OnSendButtonClick(String text, ArrayList<String> nameList, ArrayList<String> jidList) {
		// Exactly 5000 characters already counts as too long.
		if (text.length() < 5000) {
			if (activity.chatType == 10) {
				int result = activity.groupSendPresenter.sendGroupMessage(text);
				// A result of 1 hides keyboard and emoticons and shows the chat list, and 0 means
				// there are no recipients. Any other value has no effect here, yet the editor
				// below is cleared in every case.
				if (result == 1) {
					activity.inputView.hiddenKeyAndEmotion();
					activity.showChatList();
				} else if (result == 0) {
					ToastHelper.showToast(activity.context, activity.getString(R.string.toast_group_send_no_member));
				}
			} else {
				activity.chatPresenter.sendMessage(text, nameList, jidList);
			}
			activity.inputView.ClearTextEditor();
		} else {
			ToastHelper.showToast(activity.context, activity.getString(R.string.toast_group_send_too_long));
		}
	}

	@Override
	public void OnSendOtherEmotion(String emotionName) {
		activity.roomControl.getChatroom().sendEmotionMessage(emotionName);
	}

	@Override
	public void OnSendPasteImage(String imageUrl) {
		// Without an image presenter the pasted image is dropped.
		if (activity.imagePresenter != null) {
			activity.imagePresenter.sendImageByPath("TYPE_PASTE_IMAGE", imageUrl);
		}
	}

	@Override
	public void OnSendSoundMsg(String result, String duraTime, int totalTime) {
		if (activity.chatType == 10) {
			// In the group-send chat the recipient list is prepared before the voice message goes
			// out.
			activity.groupSendPresenter.setGrpSendUserStruct();
		}
		activity.imagePresenter.sendSoundMsg(result, duraTime, totalTime);
		// Scrolls to the last row so the new voice message is visible; this is skipped until both
		// the list and the adapter exist.
		if (activity.listView != null && activity.adapter != null)
			activity.listView.setSelection(activity.adapter.getCount() - 1);
	}

	@Override
	public void OnStartActivityForSelectMember(String chatRoomId) {
		Bundle bundle = new Bundle();
		bundle.putString("chatroomid", chatRoomId);
		// The chosen member comes back to the activity's result handling under request code 106.
		activity.startActivityForResultBase(ChatRoomSelectMember.class, bundle, 106);
	}

	@Override
	public void OnStartShowImageActivityByPopWindow(Uri imageUri, boolean isShowSend) {
		activity.showPreview(imageUri, false);
	}

	@Override
	public void OnStopPlayingAudio() {
		activity.stopPlaying();
	}

	@Override
	public void OnkeepScreenOnLock() {
		activity.acquireWakeLock();
	}

	@Override
	public void OnkeepScreenOnRelease() {
		activity.releaseWakeLock();
	}

	@Override
	public void ViewTouchInterceptSysTitle(int[] location, Rect rect) {
		// Fills the caller's arrays with the title's screen position and its bounds in its own
		// coordinates, so the caller can compare a touch against the title bar.
		activity.title.getLocationOnScreen(location);
		activity.title.getDrawingRect(rect);
	}

	@Override
	public int getmChatType() {
		return activity.chatType;
	}

	@Override
	public boolean isShowKeyBoard() {
		// A shrunk layout is taken to mean the soft keyboard is open.
		return activity.isLayoutShrunk();
	}
}
