/*
 * Dispatches taps on a chat room popup menu whose layout depends on its item count. With more than
 * two items, the first entry reminds the message's recipient and dial and SMS follow it; with two
 * or fewer, dial and SMS sit at positions 0 and 1.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;

import org.jivesoftware.smack.util.StringUtils;

class ChatRoomMenuListener implements OnPopupMenuItemClickListener {
	final ChatRoomActivity chatRoom;
	final int itemCount;
	final XingeMessage message;

	ChatRoomMenuListener(ChatRoomActivity chatRoom, int itemCount, XingeMessage message) {
		this.chatRoom = chatRoom;
		this.itemCount = itemCount;
		this.message = message;
	}

	@Override
	public void onPopupMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Example: in a three-item menu position 1 means dial, while in a two-item menu position 0
		// means dial.
		if (itemCount > 2) {
			switch (position) {
			case 0:
				// 提醒
				chatRoom.chattingManager.remindMessge(StringUtils.parseBareAddress(message.getTo()));
				break;
			case 1:
				chatRoom.startDialActivity("");
				break;
			case 2:
				chatRoom.startSMSDialActivity();
				break;
			default:
				break;
			}
		} else {
			switch (position) {
			case 0:
				chatRoom.startDialActivity("");
				break;
			case 1:
				chatRoom.startSMSDialActivity();
				break;
			default:
				break;
			}
		}
	}
}
