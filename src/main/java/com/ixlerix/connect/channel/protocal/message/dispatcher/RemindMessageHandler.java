/*
 * Handles messages whose mime is common/reminder by writing a localized reminder text into the
 * message data's attribute4 and setting the content type to remind. For echoed messages it looks
 * up the reminded person's name in the local name table and then in the user table. If neither has
 * a name, it sends a user-detail IQ, and that callback fills in the text, stores the message and
 * notifies listeners. For other messages it uses the sender name. onHandleMessage returns false on
 * every path, so the message is still passed to later dispatchers.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import android.util.Log;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.R;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserDetailGetIQ;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserDetailResultIQ;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBXingeUser;

/**
 * 处理提醒消息（@）
 */

public class RemindMessageHandler implements IDispacher {

    @Override
    public boolean onHandleMessage(XingeMessage message) {

        boolean isHandled = false;
        final String mime = message.mime;
        // Only reminder messages are changed; any other mime passes through untouched.
        if (mime != null && "common/reminder".equalsIgnoreCase(mime)) {
            String remindBody = "";
            if (message.getEcho() != null && message.getEcho().equalsIgnoreCase("true")) {
                /**
                 * 如果是自己发的消息，显示被提醒人的名字
                 */
                final String jid = message.getFrom();
                // The single-chat room id is the jid plus the "(NATIVE)" suffix, e.g. "a@host"
                // gives "a@host(NATIVE)". The IQ fallback gets the same id, so its callback stores
                // the message into the same room.
                final String roomId = jid + "(NATIVE)";
                String displayName = ImDbFacade.queryName(message.getFrom(), roomId);
                if (displayName == null || StringUtils.isNullOrEmpty(displayName)) {

                    DBXingeUser dbXingeUser = ImDbFacade.queryXingeUserByJid(jid);
                    if (dbXingeUser != null) {
                        displayName = dbXingeUser.getDisplayName();
                    }
                    // With no name from either local source, the text is filled in later by the IQ
                    // callback. Returning here skips attribute4 and the content type, so for now
                    // the message stays as received.
                    if (displayName == null || StringUtils.isNullOrEmpty(displayName)) {
                        getUserNameAndSendRemind(jid, message, roomId);
                        return false;
                    }
                }
                remindBody = XingeConnectContext.getAppContext().getString(R.string.chat_remind_content,
                        displayName);
            } else {
                Log.e("RemindMessageHandler","收到提醒消息");
                /**
                 * 提醒我
                 */
                String senderName = message.getSenderName();
                remindBody = XingeConnectContext.getAppContext().getString(R.string.chat_remind_other_content,
                        senderName);

            }
            // attribute4 carries the display text of the reminder, and the content type marks the
            // message as a reminder.
            message.getData().setAttribute4(remindBody);
            message.setContentType(XingeMessage.MessageContentType.remind);
        }
        return isHandled;
    }

    /**
     * Asks the server for the user's details. Only a UserDetailResultIQ with a non-empty name
     * leads to the text being built, the message being inserted as OUTGOING_SERVER_RECEIVED and
     * the message becoming the room's last message. Other reply types, empty names and errors
     * insert nothing here.
     */
    private void getUserNameAndSendRemind(String jid, final XingeMessage message, final String roomId) {
        UserDetailGetIQ iq = new UserDetailGetIQ(jid);
        XingeConnectImpl.getInstance().getChannel().sendIQSync(iq, new XingeIQCallback() {
            @Override
            public void complete(String tag, XingeIQ iq) {
                if (iq instanceof UserDetailResultIQ) {
                    String name = ((UserDetailResultIQ) iq).getName();
                    if (name == null || StringUtils.isNullOrEmpty(name)) {
                        //service也没有获取到用户名称数据
                        return;
                    }
                    String remind_content = XingeConnectContext.getAppContext().getString(R.string.chat_remind_content, name);

                    message.getData().setAttribute4(remind_content);
                    message.setContentType(XingeMessage.MessageContentType.remind);
                    XingeChatRoom chatRoom = XingeSUC.getInstance().getChatRoom(roomId);
                    message.insertToDatabase(chatRoom, XingeMessage.MessageStatus.OUTGOING_SERVER_RECEIVED);
                    String msg_id = message.getMessageId();
                    ImDbFacade.directUpdateLastMessage(roomId, msg_id, "ext");
                    // Delayed messages are stored but not pushed to listeners.
                    if (!message.isDelayMsg()) {
                        XingeSUC.getInstance().fireMessageComing(roomId, message);
                    }
                }
            }

            @Override
            public void error(XingeIQ iq) {

            }
        });

    }
}
