/*
 * Handles a tap in a message's action popup by matching the tapped position against the item
 * positions chosen when the menu was built. It then calls the matching ChatRoomActivity action for
 * copy, remove, forward, share or revoke. Copy and share branch again on the message content type.
 * Whatever was tapped, the activity's text popup is reset and released afterwards.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageContentType;
import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;

class MessageActionMenuListener implements OnPopupMenuItemClickListener {
	final ChatRoomActivity chatRoom;
	final int copyItemId;
	final XingeMessage message;
	final int removeItemId;
	final int forwardItemId;
	final int shareItemId;
	final int revokeItemId;

	MessageActionMenuListener(ChatRoomActivity chatRoom, int copyItemId, XingeMessage msg, int removeItemId, int forwardItemId,int shareItemId,int revokeItemId) {
		this.chatRoom = chatRoom;
		this.copyItemId = copyItemId;
		this.message = msg;
		this.removeItemId = removeItemId;
		this.forwardItemId = forwardItemId;
		this.shareItemId = shareItemId;
		this.revokeItemId = revokeItemId;
	}

	@Override
	public void onPopupMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Positions are checked in the order copy, remove, forward, share, revoke, so when two ids
		// are equal the earlier branch wins.
		if (position == this.copyItemId) {
			MessageContentType type = message.getData().getType();
			// Only normal text and image messages can be copied; for any other type this branch
			// does nothing.
			if (type.equals(MessageContentType.normal)) {
				chatRoom.copyMessage(message);
			} else if (type.equals(MessageContentType.image)) {
				chatRoom.copyImageMessage(message);
			}
		} else if (position == this.removeItemId) {
			chatRoom.removeMessage(message);
		} else if (position == this.forwardItemId) {
			chatRoom.forwardMessage(message);
		} else if (position == this.shareItemId) {
			// Sharing covers the normal, image, file and card types; any other type falls through
			// without an action.
			MessageContentType type = message.getData().getType();
			if (type.equals(MessageContentType.normal)) {
				chatRoom.shareMessage(message);
			} else if (type.equals(MessageContentType.image)) {
				chatRoom.shareImageMessage(message);
			} else if (type.equals(MessageContentType.file)) {
				chatRoom.shareFileMessage(message);
			} else if (type.equals(MessageContentType.card)) {
				chatRoom.shareCardMessage(message);
			}

		}else if (position == this.revokeItemId) {
			chatRoom.revokeMessage(message);
		}
		// This runs after every tap, including a position that matched no item, so the popup never
		// keeps the message id once the menu is used.
		if(chatRoom.textPopup != null){
			chatRoom.textPopup.setMsgId(null);
			chatRoom.textPopup = null;
		}
	}

}
