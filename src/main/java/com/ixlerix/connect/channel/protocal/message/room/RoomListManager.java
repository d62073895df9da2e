/*
 * Asks the server for the rooms the current user belongs to and creates a local room for any
 * listed id that is missing. getRoomList sends the request, and RoomListCallBack handles the reply
 * by passing unknown ids to RoomCreateUtils.createRoomNotInsertMessage.
 */
package com.ixlerix.connect.channel.protocal.message.room;

import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.base.IXingePacket;
import com.ixlerix.connect.channel.base.IXingePacketListener;
import com.ixlerix.connect.channel.chat.XingeChatRoom;
import com.ixlerix.connect.channel.chat.XingeMUC;
import com.ixlerix.connect.channel.protocal.iq.room.RoomListGetIQ;
import com.ixlerix.connect.channel.protocal.iq.room.RoomListResultIQ;
import com.ixlerix.connect.channel.protocal.iq.room.RoomListResultIQ.RoomListResultIQItem;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;

import java.util.ArrayList;

/**
 * 获取房间列表回调处理器
 * 当房间存在,但未创建时创建房间
 */

public class RoomListManager {

    public void getRoomList() {
        XingeChannel xc = XingeConnectImpl.getInstance().getChannel();
        // Nothing is sent without a channel that reports a valid user connection, so a call made
        // while offline does nothing and has no later retry.
        if (xc != null && xc.isValidUserConnection()) {
            RoomListGetIQ rlg = new RoomListGetIQ();
            xc.sendIQ(rlg, new RoomListCallBack());
        }
    }

    public static class RoomListCallBack implements IXingePacketListener {
        @Override
        public void process(String userId, IXingePacket packet) {
            if (packet instanceof RoomListResultIQ) {
                ArrayList<RoomListResultIQItem> items = ((RoomListResultIQ) packet).getItems();

                // A null or empty list, or a reply of another packet type, is ignored.
                if (items != null && !items.isEmpty()) {
                    for (RoomListResultIQItem item : items) {
                        XingeChatRoom room = XingeMUC.getInstance().getChatRoom(item.id);
                        // Only ids with no local room are created, so known rooms are not queried
                        // again; each creation broadcasts on completion but inserts no message.
                        if (room == null) {
                            RoomCreateUtils.createRoomNotInsertMessage(item.id);
                        }
                    }
                }
            }
        }
    }
}
