/*
 * A runnable that XingeMUC.fireChatRoomMemberChanged hands to the main-thread executor. When it
 * runs, it looks up the listener set registered for the room id and passes the id and count to
 * each memberChanged. A room with no registered set is skipped.
 */
package com.ixlerix.connect.channel.chat;

import com.ixlerix.connect.channel.base.MultipleUserChat.ChatRoomListener;

import java.util.Set;

class MemberChangedNotifier implements Runnable{
    final XingeMUC outer;
    final String roomId;
    final int count;

    MemberChangedNotifier(XingeMUC outer, String roomId,int count){
        this.outer = outer;
        this.roomId = roomId;
        this.count = count;
    }
    @Override
    public void run() {
        Set<ChatRoomListener> listeners = outer.chatRoomListeners.get(roomId);
        if(listeners != null){
            for (ChatRoomListener listener : listeners){
                listener.memberChanged(roomId, count);
            }
        }
    }
}
