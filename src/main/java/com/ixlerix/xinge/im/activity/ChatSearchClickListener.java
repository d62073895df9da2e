/*
 * Opens the destination for a tapped result in ChatSearchListActivity's expandable list. Group
 * type 0 holds matching rooms and opens the room itself. Group type 1 holds rooms with matching
 * messages: it either jumps to the single matching message or opens a list of all the matches.
 * Before a chat opens, the room's entry in the shared unread-count map is removed, except for the
 * system team room, and the room is flagged in the clicked-room map. Chats are started for result
 * with request code 101.
 */
package com.ixlerix.xinge.im.activity;

import android.os.Bundle;
import android.util.SparseArray;
import android.view.View;
import android.widget.ExpandableListView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.xinge.model.ChatRoomInfo;
import com.ixlerix.xinge.model.XingeMessageInfo;
import com.ixlerix.xinge.schedule.activity.AffairListActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

class ChatSearchClickListener implements ExpandableListView.OnChildClickListener
{
  final ChatSearchListActivity  activity;

  ChatSearchClickListener(ChatSearchListActivity activity)
  {
    this.activity = activity;
  }

  @SuppressWarnings("unchecked")
  @Override
  public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id)
  {
    // Group types other than 0 and 1 fall through with no action. False is returned in every case,
    // so the click is never reported as consumed.
    switch (this.activity.expandableAdapter.getGroupType(groupPosition)) {
      case 0:
        ChatRoomInfo roomInfo = ((List<ChatRoomInfo>) this.activity.expandableAdapter.getGroup(groupPosition)).get(childPosition);
        String roomId = roomInfo.roomId;
        // The system team room is the only one whose unread count is left in place.
        if (!"schedule.xinge.com(SYSTEM_TEAM)".equals(roomId)) {
          ChatConstant.UnReadNumMap.remove(roomId);
        }
        String readOnly = roomInfo.readOnly;
        String roomName = roomInfo.roomName;
        int roomType = roomInfo.chatType;

        if (roomId.equals("schedule.xinge.com(SYSTEM_TEAM)")) {
          Bundle systemBundle = new Bundle();
          this.activity.openActivity(AffairListActivity.class, systemBundle);
        }
        else {
          Bundle chatRoombundle = new Bundle();
          chatRoombundle.putBoolean("key_isfrom_search", true);
          chatRoombundle.putInt("chat_type", 2);
          chatRoombundle.putBoolean("fromConversation", true);
          // Read-only is set only when the stored value trims to "1": " 1 " gives true, while "0",
          // "" or null give false.
          chatRoombundle.putBoolean("chatroom_readonly", (!StringUtils.isNullOrEmpty(readOnly)) && (readOnly.trim().equals("1")));
          chatRoombundle.putString("chatroom_name", roomName);
          chatRoombundle.putInt("chatroom_type", roomType);
          chatRoombundle.putString("chatRoomId", roomId);
          ChatConstant.ISChatRoomClkMap.put(roomId, Boolean.valueOf(true));
          this.activity.startActivityForResultBase(ChatRoomActivity.class, chatRoombundle, 101);
        }
      break;

      case 1:
        // The group is a SparseArray of room-to-messages entries indexed by child position. The
        // message list used below comes from getChild, not from this entry's value.
        Map.Entry<ChatRoomInfo, ArrayList<XingeMessageInfo>> roomMap = ((SparseArray<Map.Entry<ChatRoomInfo, ArrayList<XingeMessageInfo>>>) this.activity.expandableAdapter.getGroup(groupPosition)).get(childPosition);

        ChatRoomInfo messageRoomInfo = roomMap.getKey();
        ArrayList<XingeMessageInfo> messages = (ArrayList<XingeMessageInfo>)this.activity.expandableAdapter.getChild(groupPosition, childPosition);
        // Exactly one hit opens ChatRoomActivityNew at that message's id. Zero or several hits go
        // to ChatMessageSearchResultListActivity with the room, the hits and the adapter's current
        // keyword.
        if (messages.size() == 1) {
          String msgRoomId = messageRoomInfo.roomId;
          // Unlike group 0, a system team room here still opens a chat screen, not the affair
          // list.
          if (!"schedule.xinge.com(SYSTEM_TEAM)".equals(msgRoomId)) {
            ChatConstant.UnReadNumMap.remove(msgRoomId);
          }

          String msgRoomReadOnly = messageRoomInfo.readOnly;
          String msgRoomName = messageRoomInfo.roomName;
          int msgRoomType = messageRoomInfo.chatType;

          Bundle bun = new Bundle();
          bun.putBoolean("key_isfrom_search", true);
          bun.putInt("chat_type", 2);
          bun.putBoolean("fromConversation", true);
          bun.putBoolean("chatroom_readonly", (!StringUtils.isNullOrEmpty(msgRoomReadOnly)) && (msgRoomReadOnly.trim().equals("1")));
          bun.putString("chatroom_name", msgRoomName);
          bun.putInt("chatroom_type", msgRoomType);
          bun.putString("chatRoomId", msgRoomId);
          bun.putString("EXTEAR_MESSAGE", messages.get(0).getMessageId());

          ChatConstant.ISChatRoomClkMap.put(msgRoomId, Boolean.valueOf(true));
          this.activity.startActivityForResultBase(ChatRoomActivityNew.class, bun, 101);
        } else {
          Bundle bundle = new Bundle();
          bundle.putParcelable("EXTRA_CHAT_ROOM_INFO", messageRoomInfo);
          bundle.putParcelableArrayList("EXTRA_CHAT_MESSAGE_LIST", messages);
          bundle.putString("EXTRA_CHAT_SEARCH_KEYWORD", this.activity.expandableAdapter.getKeyword());
          this.activity.openActivity(ChatMessageSearchResultListActivity.class, bundle);
        }
        break;
    }
    return false;
  }
}
