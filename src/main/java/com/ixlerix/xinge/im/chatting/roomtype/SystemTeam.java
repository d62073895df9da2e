/*
 * Controller for the system assistant room: its title is the xingeAssistant string, the
 * right-button image is 0, the bundle is empty, and the history lookup id and chat type are both
 * null.
 */
package com.ixlerix.xinge.im.chatting.roomtype;

import android.content.Context;
import android.os.Bundle;

import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.activity.SingleChatRoomInfoActivity;

public class SystemTeam extends BaseRoomControl {

    @SuppressWarnings("rawtypes")
    public SystemTeam(XingeChatRoom chatroom, Context ctx) {
        super(chatroom, ctx);
    }

    public SystemTeam(Context context) {
        super(context);
    }

    @Override
    public String getRoomName() {
        
        return context.getString(R.string.xingeAssistant);
    }

    @Override
    public int getRightButImage() {
        // 0 is returned here, while the target class is still SingleChatRoomInfoActivity and
        // receives an empty bundle.
        return 0;
    }

    @Override
    public Bundle getRightBtnParamer() {
        
        return new Bundle();
    }

    @Override
    public Class getRightBtn2Class() {
        
        return SingleChatRoomInfoActivity.class;
    }

    @Override
    public void toOtherActivity(String roomId) {

    }

    @Override
    public String getLoadMoreRoomId() {
        // Both history values are null, so a caller that builds a lookup from them must check for
        // null first.
        return null;
    }

    @Override
    public String getLoadMoreMsgChatType() {
        return null;
    }
}
