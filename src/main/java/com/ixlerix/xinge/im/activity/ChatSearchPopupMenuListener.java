/*
 * Handles the chat search list's popup menu by position, acting on the room id stored in
 * selectedRoomId. Position 0 writes the top flag to the database. Position 1 clears the room's
 * cached attachment state, hides the room and deletes its messages. Any other position does
 * nothing.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;
import com.ixlerix.xinge.im.chatstate.ChatState;

class ChatSearchPopupMenuListener implements OnPopupMenuItemClickListener {
    final ChatSearchListActivity activity;

    ChatSearchPopupMenuListener(ChatSearchListActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public void onPopupMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (position) {
		case 0:// 置顶
            if (!StringUtils.isNullOrEmpty(this.activity.selectedRoomId)) {
                // A true isTopRoom stores 1 and false stores 0; a null or empty room id skips the
                // write.
                if (this.activity.isTopRoom == true) {
                    ImDbFacade.saveTop(this.activity.selectedRoomId, 1);
                } else {
                    ImDbFacade.saveTop(this.activity.selectedRoomId, 0);
                }
            }
			break;
		case 1:// 删除
            if (this.activity.selectedRoomId != null) {
                // The cached attachment entry is removed only when the shared map exists and holds
                // this id. It is removed before the room is hidden and its messages are deleted.
                if (ChatState.attachmentMap != null) {
                    if (ChatState.attachmentMap.containsKey(this.activity.selectedRoomId)) {
                        ChatState.attachmentMap.remove(this.activity.selectedRoomId);
                    }
                }
                ImDbFacade.hideRooms(this.activity.selectedRoomId);
                ImDbFacade.deleteMsgByRoomId(this.activity.selectedRoomId);
            }
			break;
		default:
			break;
		}

	}
}
