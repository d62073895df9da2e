/*
 * A runnable that XingeMUC.fireChatRoomNameChanged hands to the main-thread executor. When it
 * runs, it looks up the listeners registered for the room id and calls nameChanged with the new
 * subject on each one. The room id itself is not passed to them.
 */
package com.ixlerix.connect.channel.chat;

import com.ixlerix.connect.channel.base.MultipleUserChat.ChatRoomListener;

import java.util.Set;

class NameChangedNotifier implements Runnable{
    final XingeMUC outer;
    final String roomId;
    final String subject;

    NameChangedNotifier(XingeMUC outer, String roomId,String subject){
        this.outer = outer;
        this.roomId = roomId;
        this.subject = subject;
    }
    @Override
    public void run() {
        Set<ChatRoomListener> listeners = outer.chatRoomListeners.get(roomId);
        if(listeners != null){
            for (ChatRoomListener listener : listeners){
                listener.nameChanged(subject);
            }
        }
    }
}
