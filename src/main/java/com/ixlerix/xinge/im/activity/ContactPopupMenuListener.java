package com.ixlerix.xinge.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;

/**
 * Menu of a sent message the peer has not read yet: remove it (one-to-one chats only, so the menu
 * has 3 items then), or call or text the peer.
 */
class ContactPopupMenuListener implements OnPopupMenuItemClickListener {
	final ChatRoomActivityNew activity;
	final int itemCount;
	final XingeMessage message;

	ContactPopupMenuListener(ChatRoomActivityNew activity, int itemCount, XingeMessage message) {
		this.activity = activity;
		this.itemCount = itemCount;
		this.message = message;
	}

	@Override
	public void onPopupMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
		int action = itemCount == 3 ? position : position + 1;
		if (action == 0) {
			activity.removeMessage(message);
		} else if (action == 1) {
			activity.startDialActivity("");
		} else if (action == 2) {
			activity.startSMSDialActivity();
		}
	}
}
