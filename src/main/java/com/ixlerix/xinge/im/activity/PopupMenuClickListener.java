/*
 * Acts on a popup-menu choice for the room in selectedRoomId. Pinning writes the room's top
 * status, and deleting hides the room and removes its messages. Both then post message 5 to reload
 * the conversation list.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;
import com.ixlerix.xinge.im.chatstate.ChatState;
import com.ixlerix.xinge.im.utils.ImUtils;

class PopupMenuClickListener implements OnPopupMenuItemClickListener {
  final ConversationList activity;

  PopupMenuClickListener(ConversationList activity) {
    this.activity = activity;
  }

  @Override
  public void onPopupMenuItemClick(AdapterView<?> parent, View view, int position, long rowid) {
    String itemName = String.valueOf(parent.getItemAtPosition(position)); // the menu row's text

    // Items are matched by a substring of their localized label. The top check comes first, so a
    // label containing both strings takes this branch.
    if (itemName.contains(this.activity.getString(R.string.menu_top))) {
      // A null or empty room id skips both the save and the reload.
      if (!StringUtils.isNullOrEmpty(this.activity.selectedRoomId)) {
        if (this.activity.topStatusFlag) {
          ImDbFacade.saveTop(this.activity.selectedRoomId, 1);
        } else {
          ImDbFacade.saveTop(this.activity.selectedRoomId, 0);
        }
        this.activity.handler.sendEmptyMessage(5);
      }
    }
    else if ((itemName.contains(this.activity.getString(R.string.menu_delete))) && 
      (this.activity.selectedRoomId != null)) {
      // Any pending attachment that ChatState keeps for the room is dropped before the room's
      // records are removed.
      if ((ChatState.attachmentMap != null) && (ChatState.attachmentMap.containsKey(this.activity.selectedRoomId))) {
        ChatState.attachmentMap.remove(this.activity.selectedRoomId);
      }

      ImDbFacade.hideRooms(this.activity.selectedRoomId);
      ImDbFacade.deleteMsgByRoomId(this.activity.selectedRoomId);
      this.activity.handler.sendEmptyMessage(5);
      // Only the delete branch notifies the tab-count listeners.
      ImUtils.fireRefreshTabNumListeners();
    }
  }
}
