/*
 * Click handler for a contact card picked in the activity's dialog. It closes the dialog first. If
 * the card has no mobile number, it requests the card owner's user info by jid. Otherwise it
 * passes the card to the chatting manager's card-send dialog.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.im.account.UserInfoRequest;
import com.ixlerix.xinge.im.chatting.model.ChatCardInfo;

class ChatCardClickListener implements View.OnClickListener {
    final ChatRoomActivity activity;
    final ChatCardInfo cardInfo;

    ChatCardClickListener(ChatRoomActivity activity, ChatCardInfo cardInfo) {
        this.activity = activity;
        this.cardInfo = cardInfo;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        if (StringUtils.isNullOrEmpty(cardInfo.getmCardMobile()))
            UserInfoRequest.getUserInfoByAddrBase(activity.context6, cardInfo.getmCardJid(), "", 2);
        else {
            activity.chattingManager.sendCardDialogFuc(cardInfo);
        }
    }
}
