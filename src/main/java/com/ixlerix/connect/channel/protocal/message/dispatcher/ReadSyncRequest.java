/*
 * Applies a read-sync action sent from another device. When the message carries a ReadSyncMessage
 * with a conversation and a type, it syncs the hidden unread count for that conversation, maps the
 * jid to a local room id and fires a sync event for that room. It always returns false, so the
 * chat handlers still see the message.
 */
package com.ixlerix.connect.channel.protocal.message.dispatcher;

import com.google.common.base.Strings;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeSUC;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

import org.jivesoftware.smack.h.IXingePacketExtension;

public class ReadSyncRequest implements IDispacher {
    @Override
    public boolean onHandleMessage(XingeMessage message) {

        IXingePacketExtension packetExtension = message.getPacketExtension();
        if (packetExtension instanceof ReadSyncMessage) {
            ReadSyncMessage msg = (ReadSyncMessage) packetExtension;
            String jid = msg.getConversation();
            String type = msg.getType();
            String messageid = msg.getMessageid();

            // A null or empty conversation or type skips all work, including the sync event.
            if (!Strings.isNullOrEmpty(jid) && !Strings.isNullOrEmpty(type)) {
                /** 已读（达到对方）时间不准确. */
                ImDbFacade
                        .sycHiddenUnreadNum(
                                messageid,
                                type,jid,
                                String.valueOf(XingeDateUtil.getIncommingMessageTime(message)));

                if (type.equals("groupchat")) {
                    // Group ids keep only the part before "@", e.g. "team@host" becomes "team".
                    jid = jid.split("@")[0].toString();
                } else if (type.equals("chat")) {
                    // Chat jids get the "(NATIVE)" suffix that local single-chat room ids carry,
                    // except the feedback assistant, which maps to its fixed system room.
                    if (jid.contains("feedback.im.example")) {
                        jid = "feedback.im.example(SYSTEM_TEAM)";
                    } else {
                        jid += "(NATIVE)";
                    }
                } else if (type.equals("bulletin")) {
                    // Bulletins are split the same way as group ids, and reading one also clears
                    // its pinned flag by saving 0.
                    jid = jid.split("@")[0].toString();

                    /** 取消置顶 */
                    if (!StringUtils.isNullOrEmpty(jid))
                        ImDbFacade.saveBulletinTop(jid, 0);
                }
                // For any other type the jid is passed through unchanged.
                XingeSUC.getInstance().fireSyncMsgComing(jid);
            }


        }
        return false;
    }
}
