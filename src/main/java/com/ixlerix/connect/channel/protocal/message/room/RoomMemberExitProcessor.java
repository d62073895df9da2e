/*
 * Handles a member-exit extension on a room packet. It removes the affected member from the local
 * room, creating that room first if it is unknown. When the current user is involved, or a member
 * left on their own, it inserts an exit message. If the current user was removed, it also switches
 * notification back on and deletes the room's store. In every handled case it finishes by pushing
 * the new member count to the database, the avatar and listeners.
 */
package com.ixlerix.connect.channel.protocal.message.room;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.chat.XingeMUCUtils;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageDirection;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

import java.util.ArrayList;

import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.XingeMsgProtocal;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.util.StringUtils;

/**
 * 
 * 处理群成员退出消息
 */

public class RoomMemberExitProcessor implements IRoomProcessable {



    /**
     * useDisturb true sends "false", stores notify 0 and adds the id to DisturbList; false sends
     * "true", stores notify 1 and removes it. The local state changes only in complete, so on
     * error both the database and the list stay as they were.
     */
    private void setMsgDisturbState(final String chatRoomId, boolean useDisturb) {
        Logger.d("setMsgDisturbState ... flag = " + useDisturb);

        if (useDisturb) {
            XingeConnectImpl.getInstance().sendSettingState("groupchat", chatRoomId, "false", 1, new XingeIQCallback() {

                @Override
                public void complete(String userId, XingeIQ iq) {
                    Logger.iForIm("setMsgDisturbState ok");
                    ImDbFacade.saveNotify(chatRoomId, 0);
                    if (!ChatConstant.DisturbList.containsKey(chatRoomId)) {
                        ChatConstant.DisturbList.put(chatRoomId, chatRoomId);
                    }
                }

                @Override
                public void error(XingeIQ iq) {
                    Logger.iForIm("setMsgDisturbState error");

                }
            });
        } else {
            XingeConnectImpl.getInstance().sendSettingState("groupchat", chatRoomId, "true", 1, new XingeIQCallback() {

                @Override
                public void complete(String userId, XingeIQ iq) {
                    Logger.iForIm("setMsgDisturbState ok");
                    ImDbFacade.saveNotify(chatRoomId, 1);
                    if (ChatConstant.DisturbList.containsKey(chatRoomId)) {
                        ChatConstant.DisturbList.remove(chatRoomId);
                    }
                }

                @Override
                public void error(XingeIQ iq) {
                    Logger.iForIm("setMsgDisturbState error");

                }
            });
        }
    }

    /**
     * The same count feeds the member update, the avatar refresh and the listener event, so all
     * three see the server's figure rather than a locally counted one.
     */
    private void update(final String chatRoomId, int count) {

        RoomUtils.updateChatRoomMembers(chatRoomId, count);
        RoomUtils.addOrDelMemberChangeAvatarPic(chatRoomId, count);
        XingeMUC.getInstance().fireChatRoomMemberChanged(chatRoomId, count);
    }

    @Override
    public boolean onRoomProcess(Packet packet) {
        MemberExitMsg exitMsg;
        // The cast assumes an XingeMsgProtocal; any other Packet type throws ClassCastException
        // here, and RoomPacketFilter accepts only that type.
        IXingePacketExtension extension = ((XingeMsgProtocal) packet).getPacketExtension();
        if (extension == null) {
            return false;
        }
        if (extension instanceof MemberExitMsg) {
            exitMsg = (MemberExitMsg) extension;
        } else {
            // Returning false lets the next processor in RoomManager try this packet.
            return false;
        }
        String sender = StringUtils.parseBareAddress(exitMsg.getSender());//操作的成员
        String receiver = StringUtils.parseBareAddress(exitMsg.getReceiver());//被操作的成员
        int count = exitMsg.getCount();

        // A missing sender or receiver still returns true, so the packet is consumed and no later
        // processor handles it.
        if (sender == null || receiver == null) {
            return true;
        }
        boolean isCurrentXingeUserSender = RoomUtils.isCurrentXingeUser(sender);
        String fullRoomJid = packet.getFrom();
        // The room id is the part of the packet's from before the first '@'.
        final String chatRoomId = fullRoomJid.substring(0, fullRoomJid.indexOf("@"));
        XingeChatRoom chatRoom = XingeMUC.getInstance().getChatRoom(chatRoomId);
        XingeChatMember member = null;
        if (chatRoom != null) {
            // The member is captured before it is removed so that it can be attached to the exit
            // message below.
            member = chatRoom.getMemberByJid(receiver);
            if (member != null) {
                chatRoom.removeMember(member);
            }
        }

        if (chatRoom == null) {
            // The room is looked up again after the request, so the message branch runs only if
            // the room exists locally by then; otherwise only the counts are updated.
            RoomCreateUtils.createRoomNotNotify(chatRoomId);
            chatRoom = XingeMUC.getInstance().getChatRoom(chatRoomId);
        }
        if (chatRoom != null) {
            boolean isCurrentXingeUserReceiver = RoomUtils.isCurrentXingeUser(receiver);
            //涉及当前用户或成员自行退出时, 插入退出消息
            if (isCurrentXingeUserReceiver || sender.equals(receiver) || isCurrentXingeUserSender) {
                XingeMessage msg = XingeMessage.fromPacket((XingeMsgProtocal) packet);
                // The sender is set as from and the direction is forced to incoming, so the
                // message is shown as the operator's action even when the current user sent it.
                msg.setFrom(sender);
                msg.getData().setRoomId(chatRoomId);
                msg.getData().setDirection(MessageDirection.INCOMING);
                if (member != null) {
                    ArrayList<XingeChatMember> items = new ArrayList<XingeChatMember>();
                    items.add(member);
                    msg.setMembers(items);
                }
                XingeMUCUtils.kickUser(msg, sender);
                // Runs only when the current user is the one who left. It sends "true" and
                // stores notify 1.
                if (isCurrentXingeUserReceiver) {
                    setMsgDisturbState(chatRoomId, false);
                    RoomUtils.deleteRoomStore(chatRoomId);
                }
                //自己主动离开时, 隐藏群聊
                if (isCurrentXingeUserReceiver && sender.equals(receiver)) {
                    ImDbFacade.hideRooms(chatRoomId);
                }
            }
            update(chatRoomId, count);
        } else {
            update(chatRoomId, count);
        }
        return true;
    }

}
