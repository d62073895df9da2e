/*
 * Sends a tap in one message's long-press menu to the matching chat-screen action, picking copy
 * and share handlers by the message's content type, and then clears the message id held by the
 * popup menu.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageContentType;
import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;

/**
 * Long-press menu of a message. Each item position (-1 when the item is not in the menu) is
 * compared with the clicked one in the order copy, delete, share, forward, revoke.
 */
class MessageActionMenuListener2 implements OnPopupMenuItemClickListener {
	final ChatRoomActivityNew activity;
	final int copyItemId;
	final XingeMessage message;
	final int deleteItemId;
	final int shareItemId;
	final int forwardItemId;
	final int revokeItemId;

	MessageActionMenuListener2(ChatRoomActivityNew activity, int copyItemId, XingeMessage message,
			int deleteItemId, int shareItemId, int forwardItemId, int revokeItemId) {
		this.activity = activity;
		this.copyItemId = copyItemId;
		this.message = message;
		this.deleteItemId = deleteItemId;
		this.shareItemId = shareItemId;
		this.forwardItemId = forwardItemId;
		this.revokeItemId = revokeItemId;
	}

	@Override
	public void onPopupMenuItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The type is read once for the copy and share branches; a content type that neither
		// branch lists makes those items do nothing.
		MessageContentType type = message.getData().getType();
		// An item left out of the menu holds -1, which a tapped row's position never equals, so
		// its branch cannot run.
		if (position == copyItemId) {
			if (type.equals(MessageContentType.normal)) {
				activity.copyMessage(message);
			} else if (type.equals(MessageContentType.image)) {
				activity.copyImageMessage(message);
			}
		} else if (position == deleteItemId) {
			activity.removeMessage(message);
		} else if (position == shareItemId) {
			if (type.equals(MessageContentType.normal)) {
				activity.shareMessage(message);
			} else if (type.equals(MessageContentType.image)) {
				activity.shareImageMessage(message);
			} else if (type.equals(MessageContentType.file)) {
				activity.shareFileMessage(message);
			} else if (type.equals(MessageContentType.card)) {
				activity.shareCardMessage(message);
			}
		} else if (position == forwardItemId) {
			activity.forwardMessage(message);
		} else if (position == revokeItemId) {
			activity.revokeMessage(message);
		}
		// This runs after every tap, even one whose position matches no item, so the popup never
		// keeps this message's id.
		if (activity.popupMenu != null) {
			activity.popupMenu.setMsgId(null);
		}
	}
}
