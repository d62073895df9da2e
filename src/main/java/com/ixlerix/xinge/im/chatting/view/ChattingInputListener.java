/*
 * Callback contract through which the chat input area hands user actions to its host: sending text
 * with mention name and id lists, voice clips, pasted images and other emotions, opening image
 * previews and member selection, holding or releasing the screen-on lock, stopping audio, and
 * reporting chat type, admin status and keyboard visibility.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.graphics.Rect;
import android.net.Uri;

import java.util.ArrayList;

public interface ChattingInputListener {
	public void OnSendButtonClick(String data,ArrayList<String> nameList,ArrayList<String> JidList);
	
	public void OnSendSoundMsg(String result, String duraTime, int totalTime);

	public void OnSendPasteImage(String imageUrl);

	public void OnStartShowImageActivityByPopWindow(Uri imageUri,
			boolean isShowSend);

	public void ViewTouchInterceptSysTitle(int[] location, Rect state);

	public void OnSendOtherEmotion(String emotionName);

	public boolean CheckIsAdmin();
	public void OnkeepScreenOnLock();

	public void OnkeepScreenOnRelease();
	public void OnStartActivityForSelectMember(String chatRoomId);
	public int getmChatType();
	
	public void OnStopPlayingAudio();
	
	public boolean isShowKeyBoard();
}
