/*
 * Opens GroupMemberReadListActivity for a group message. The room id and creation-date string are
 * captured at bind time, while the message is read from the holder when clicked and passed as a
 * Serializable extra. The activity starts from the read view's context.
 */
package com.ixlerix.xinge.im.chatitem;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.ixlerix.xinge.im.activity.GroupMemberReadListActivity;

import java.io.Serializable;

class ReadListClickListener implements View.OnClickListener{

    final ChatMessageItem item;
    final Context context;
    final String roomId;
    final String messageDate;

    ReadListClickListener(ChatMessageItem item,Context context, String roomId, String messageDate){
        this.item = item;
        this.context = context;
        this.roomId = roomId;
        this.messageDate = messageDate;
    }
    @Override
    public void onClick(View v) {
        Intent intent = new Intent(context,GroupMemberReadListActivity.class);

        intent.putExtra("MESSAGE", (Serializable) item.message);
        intent.putExtra("ROOM_ID", roomId);
        intent.putExtra("MESSAGE_DATE", messageDate);
        context.startActivity(intent);
    }
}
