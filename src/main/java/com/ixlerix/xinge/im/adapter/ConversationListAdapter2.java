package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;

import com.ixlerix.connect.channel.chat.XingeChatMember;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.im.utils.ChatRoomListBuilder;
import com.ixlerix.xinge.model.ChatRoomInfo;

import java.util.Collections;
import java.util.HashMap;

/**
 * The conversation list of ConversationListActivity over a cursor of the ChatRoom table: each row
 * is drawn as ChatRoomListAdapter2 draws a room (avatar, name, last message, time, unread count).
 * The unread count of each room shown is kept in mChatRoomUnreadMap (room id to count).
 */
public class ConversationListAdapter2 extends CursorAdapter {

    /** The screen that reloads the list. */
    public interface AdapterCallBack {
        void restartLoader();
    }

    public HashMap<String, String> mChatRoomUnreadMap = new HashMap<String, String>();
    private final HashMap<String, XingeMessage> lastMsgMap;
    private final HashMap<String, String> chatRoomNameMap;
    private final HashMap<String, XingeChatMember> chatMemberMap;
    private final ChatRoomListBuilder builder;
    private final ChatRoomListAdapter2 rows;
    private AdapterCallBack callBack;
    /** Room opened last: its count shows 0 until the list is reloaded. */
    private String clickedRoomId;

    public ConversationListAdapter2(Context context, Cursor c, boolean autoRequery,
            HashMap<String, XingeMessage> lastMsgMap, HashMap<String, String> chatRoomNameMap,
            HashMap<String, XingeChatMember> chatMemberMap) {
        super(context, c, autoRequery);
        this.lastMsgMap = lastMsgMap;
        this.chatRoomNameMap = chatRoomNameMap;
        this.chatMemberMap = chatMemberMap;
        this.builder = new ChatRoomListBuilder(context);
        this.rows = new ChatRoomListAdapter2(context);
    }

    public void setAdapterCallback(AdapterCallBack callBack) {
        this.callBack = callBack;
    }

    /** The room just opened: its unread count is no longer shown. */
    public void setRoomIdItemClick(String roomId) {
        clickedRoomId = roomId;
        mChatRoomUnreadMap.put(roomId, "0");
        notifyDataSetChanged();
    }

    /** Forgets the names and members cached for the rows, so the next draw reads them again. */
    public void resetAvatarMap() {
        chatRoomNameMap.clear();
        chatMemberMap.clear();
        lastMsgMap.clear();
    }

    @Override
    public Cursor swapCursor(Cursor newCursor) {
        clickedRoomId = null;
        return super.swapCursor(newCursor);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return bind(null, cursor, parent);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        bind(view, cursor, null);
    }

    private View bind(View view, Cursor cursor, ViewGroup parent) {
        ChatRoomInfo room = builder.buildRoom(cursor, false);
        if (room.roomId != null && room.roomId.equals(clickedRoomId)) {
            room.unreadCount = 0;
        }
        mChatRoomUnreadMap.put(room.roomId, String.valueOf(room.unreadCount));
        rows.setListDate(Collections.singletonList(room));
        View row = rows.getView(0, view, parent);
        if (room.roomName != null) {
            chatRoomNameMap.put(room.roomId, room.roomName);
        }
        return row;
    }
}
