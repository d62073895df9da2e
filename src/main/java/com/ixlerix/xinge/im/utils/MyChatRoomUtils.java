/*
 * Reads the user's collected chat rooms. It joins each Collection row's content, used as a room
 * id, to ChatRoom with a left join to get the room name and picture, and copies each row into a
 * ChatRoomData. One overload filters by a name substring; the other lists all collected rooms
 * ordered by attr1 descending.
 */
package com.ixlerix.xinge.im.utils;

import android.database.Cursor;

import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.xinge.model.ChatRoomData;

import java.util.ArrayList;
import java.util.List;

public class MyChatRoomUtils {

    /**
     * Builds the pattern %input%, so any % or _ inside input also acts as a wildcard. A collected
     * id with no ChatRoom row has a null roomName, and null never matches like, so such rows are
     * dropped here. No order by is given, so row order is left to SQLite.
     */
    public static List<ChatRoomData> queryChatRoom(String input) {
        String sql = "select af.content, af.roomName, af.pic from " +
                "(select cc.content as content,cr.roomName as roomName,cr.pic_room as pic from Collection as cc left join ChatRoom as cr on cc.content = cr.roomId) as af " +
                "where af.roomName like ?";
        Cursor localCursor = XingeConnectDb.getReadableDB().rawQuery(sql, new String[]{"%" + input + "%"});
        List<ChatRoomData> data = new ArrayList<>();
        if (localCursor != null && localCursor.moveToFirst()) {

            do {
                ChatRoomData item = new ChatRoomData();
                // Column indexes follow the select list: 0 is the collected room id, 1 the name
                // and 2 the picture.
                item.roomId = localCursor.getString(0);
                item.roomName = localCursor.getString(1);
                item.picRoomUrl = localCursor.getString(2);

                data.add(item);
            } while (localCursor != null && localCursor.moveToNext());

            // The cursor is closed on both the filled and the empty branch, so the caller only
            // receives the list, which is empty when nothing matched.
            if (localCursor != null)
                localCursor.close();
        } else if (localCursor != null) {
            localCursor.close();
        }
        return data;
    }

    /**
     * Because of the left join, a collected id without a ChatRoom row is still returned, with a
     * null name and picture.
     */
    public static List<ChatRoomData> queryChatRoom() {
        String sql = "select cc.content,cr.roomName,cr.pic_room from Collection as cc left join ChatRoom as cr on cc.content = cr.roomId order by cc.attr1 desc";
        Cursor localCursor = XingeConnectDb.getReadableDB().rawQuery(sql, null);
        List<ChatRoomData> data = new ArrayList<>();
        if (localCursor != null && localCursor.moveToFirst()) {

            do {
                ChatRoomData item = new ChatRoomData();
                item.roomId = localCursor.getString(0);
                item.roomName = localCursor.getString(1);
                item.picRoomUrl = localCursor.getString(2);

                data.add(item);
            } while (localCursor != null && localCursor.moveToNext());

            if (localCursor != null)
                localCursor.close();
        } else if (localCursor != null) {
            localCursor.close();
        }

        return data;
    }
}
