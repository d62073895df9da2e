/*
 * Lets group-send logic set the activity's chatType directly or switch the screen into group-send
 * input mode.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.chatting.actions.GroupSendInputView;

class GroupSendStateListener implements GroupSendInputView {
    final ChatRoomActivity activity;

    GroupSendStateListener(ChatRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    public void setGrpSendmType(int type) {
        activity.chatType = type;
    }

    @Override
    public void showGrpSendInputView(String strContent, int messageNum) {
        // Showing the input view forces chatType to 10, the value the other listeners check before
        // group-send work. It then hides the message list, shows the group-send layout without its
        // bottom part, and fills the left text with messageNum through the group_send_left format.
        activity.chatType = 10;
        activity.listView.setVisibility(View.GONE);
        activity.grpSendLayout.setVisibility(View.VISIBLE);
        activity.grpSendBottomLayout.setVisibility(View.GONE);
        activity.inputView.isGrpSendInputView(true);
        activity.grpSendLeftText.setText(String.format(activity.getString(R.string.group_send_left), new Object[]{messageNum}));
        activity.grpSendRightText.setText(strContent);
    }
}
