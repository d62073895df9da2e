/*
 * Connects the chat input view to ChatRoomActivity: each ChattingInputListener callback goes to
 * the activity's senders, views or helpers. Text sends depend on the activity's chatType. Type 10
 * goes through groupSender and any other type through chattingManager, and getmChatType reports
 * the same field back. Sound sends in type 10 first set the group-send user structure on
 * groupSender, and then imageSender sends.
 */
package com.ixlerix.xinge.im.activity;

import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;
import com.ixlerix.xinge.im.chatting.view.ChattingInputListener;

import java.util.ArrayList;

class ChatInputListener implements ChattingInputListener {
    final ChatRoomActivity activity;

    ChatInputListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean CheckIsAdmin() {
           return activity.checkIsAdminOrExit();
    }

    @Override
    public void OnSendButtonClick(String str,ArrayList<String> strings, ArrayList<String> strings1) {
        // Text of 5000 characters or more is refused with a toast and stays in the editor, because
        // the editor is cleared only on the accepted path.
        if (str.length() < 5000) {
            int getGroupMemberNum;
            if(activity.chatType == 10) {
                getGroupMemberNum = activity.groupSender.sendGroupMessage(str);
                // The result of sendGroupMessage picks the follow-up. A result of 1 hides the
                // keyboard and emotion panel and switches to group-send input. A result of 0 shows
                // the no-member toast. Any other value adds nothing before the editor is cleared.
                if (getGroupMemberNum == 1) {
                    activity.inputView.hiddenKeyAndEmotion();
                    activity.switchToGroupSendInput();
                }
                else if (getGroupMemberNum == 0)
                    ToastHelper.showToast(activity.context6, activity.getString(R.string.toast_group_send_no_member));
            }
            else {
                activity.chattingManager.sendMessage(str, strings, strings1);
            }
            activity.inputView.ClearTextEditor();
            } else {
                ToastHelper.showToast(activity.context6, activity.getString(R.string.toast_group_send_too_long));
            }
    }

    @Override
    public void OnSendOtherEmotion(String str) {
        activity.roomController.getChatroom().sendEmotionMessage(str);

    }

    @Override
    public void OnSendPasteImage(String s) {
        // A paste send is skipped while imageSender is null.
        if (activity.imageSender != null) {
            activity.imageSender.sendImageByPath("TYPE_PASTE_IMAGE", s);
        }
    }

    @Override
    public void OnSendSoundMsg(String fileSize,String fileDuration,int voiceToText) {
        if(activity.chatType == 10) {
            activity.groupSender.setGrpSendUserStruct();
        }
        activity.imageSender.sendSoundMsg(fileSize, fileDuration, voiceToText);
        // Selects the last row (count - 1) so the voice message just sent is in view, for example
        // row 41 of 42. This is skipped while the list or the adapter is unset.
        if (activity.listView != null && activity.chatAdapter != null)
            activity.listView.setSelection(activity.chatAdapter.getCount() - 1);
    }

    @Override
    public void OnStartActivityForSelectMember(String str) {
        Bundle localBundle = new Bundle();
        localBundle.putString("chatroomid", str);
        // 106 is the request code the activity gets back in its result callback when the member
        // pick returns.
        activity.startActivityForResultBase(ChatRoomSelectMember.class, localBundle, 106);
    }

    @Override
    public void OnStartShowImageActivityByPopWindow(Uri localUri, boolean byPopWindow) {
        // The byPopWindow argument is not passed on; the preview opens with false.
        activity.openImagePreview(localUri, false);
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
    public void ViewTouchInterceptSysTitle(int[] intArray, Rect localRect) {

        // Fills the caller's array with the title bar's screen position and its rect with the
        // title bar's drawing bounds, so the input view can test touches against the title area.
        activity.titleBar.getLocationOnScreen(intArray);
        activity.titleBar.getDrawingRect(localRect);

    }

    @Override
    public int getmChatType() {
        return activity.chatType;
    }

    @Override
    public boolean isShowKeyBoard() {
        return activity.isKeyboardShown();
    }
}
