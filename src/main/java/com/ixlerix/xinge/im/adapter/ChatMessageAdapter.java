/*
 * Holds chat messages for a message list and decides which positions show a timestamp. Each
 * setData variant changes the item list and then rebuilds a map from three-minute buckets, counted
 * back from the current time, to the first position in each bucket. isShowTime checks a position
 * against that map, so a setData call must come first.
 */
package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.util.SparseIntArray;

import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.xinge.im.listener.ChatCallback;
import com.ixlerix.xinge.im.listener.MessageListAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChatMessageAdapter extends MessageListAdapter<DBChatMessage> {

    private SparseIntArray timeSlots;

    public ChatMessageAdapter(Context context, List<DBChatMessage> items, ChatCallback callback) {
        super(context, items, callback);

    }

    public void clearBitmap() {
        if (imageLoader != null) {
            imageLoader.DestoryAdapter();
        }
    }

    //3 mins range
    private void buildTimeSlots() {
        timeSlots = new SparseIntArray();
        Calendar c = Calendar.getInstance();
        Date date = new Date();
        c.setTime(date);

        Long messageDate;
        int pos = 0;

        for (DBChatMessage cm : getItems()) {
            messageDate = cm.getCreationDate();
            Calendar temp = Calendar.getInstance();
            temp.setTimeInMillis(messageDate);
            // Age in whole minutes at rebuild time. For example, a message 7.5 minutes old gives 7
            // and bucket 7 / 3 = 2, which it shares with ages 6 to 8; buckets are only recomputed
            // on setData.
            long diffMinutes = (c.getTimeInMillis() - messageDate) / (60 * 1000);
            //no same timeSlots
            if (!XingeMessage.MessageContentType.groupchat_left.equals(cm.getType())) {
                // Only the first position in list order claims a bucket, so later messages in the
                // same bucket get no time, and groupchat_left messages never claim one.
                if (timeSlots.get((int) diffMinutes / 3, -1) == -1) {
                    timeSlots.put((int) diffMinutes / 3, pos);
                }
            }
            pos++;
        }
    }

    public void setData(ArrayList<DBChatMessage> list) {
        getItems().clear();
        getItems().addAll(list);
        buildTimeSlots();
    }

    public void setData(int current, ArrayList<DBChatMessage> list) {
        getItems().addAll(current, list);
        buildTimeSlots();
    }

    @Override
    public List<DBChatMessage> getItems() {
        return super.getItems();
    }

    //check pos is time data
    public boolean isShowTime(int pos) {
        // Linear search over the stored positions; true only for a position that claimed a bucket.
        return timeSlots.indexOfValue(pos) >= 0;

    }

}
