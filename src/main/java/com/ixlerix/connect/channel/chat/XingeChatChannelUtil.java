/*
 * Classifies a message into a numeric channel code and routes outgoing messages to the network. A
 * send from the UI first moves the room to the top and stores the message as delivering, then goes
 * through sendMessageToNetwork. For a plain single chat with someone who is neither a friend nor
 * in the same group, sendMessageToNetwork marks the message failed and adds a hint message instead
 * of sending it. Both public send paths end by recording the message as the room's last message
 * with the "ext" marker. sendMessageToNetwork fires a message-coming event on every branch and
 * returns 0.
 */
package com.ixlerix.connect.channel.chat;

import com.ixlerix.connect.database.dbFacade.ImDbFacade;

public class XingeChatChannelUtil {

	/**
	 * Maps the message type to a code: chat 0, groupchat 1, bulletin 2, masschat 3, mycomputer 4,
	 * systemTeam 5, and any other type -1. sendMessageToNetwork relies on 0 meaning a single chat.
	 */
	public static int getChatChannelType(XingeMessage message) {
		return XingeMessage.MessageType.groupchat.equals(message.getData()
				.getMessageType()) ? 1
				: XingeMessage.MessageType.bulletin.equals(message.getData()
						.getMessageType()) ? 2
						: XingeMessage.MessageType.chat.equals(message
								.getData().getMessageType()) ? 0
								: XingeMessage.MessageType.masschat
										.equals(message.getData()
												.getMessageType()) ? 3
										: XingeMessage.MessageType.mycomputer
												.equals(message.getData()
														.getMessageType()) ? 4
												: XingeMessage.MessageType.systemTeam
														.equals(message
																.getData()
																.getMessageType()) ? 5
														: -1;
	}

	/**
	 * 当接收到新消息的时候， 插入一条消息并及时反应到UI上
	 */
	public static void insertMessageAndNotifyUI(XingeChatRoom room,
			XingeMessage message) {
		// The message goes to its room through the connection singleton, together with its current
		// stored status.
		XingeSUC.getInstance().DeliverMessageToRoomExtra(message, message.getData().getStatus());
	}

	/**
	 * 当send按钮被点击的时候， 插入一条消息，
	 */
	public static int insertSendMessageAndNotifyUI(XingeChatRoom room,
			XingeMessage message) {
		// Order matters here: the row must exist with delivering status before
		// sendMessageToNetwork runs, because the later status updates find that row by message id.
		room.updateTop();

		message.insertToDatabase(
				message,
				XingeMessage.MessageStatus.OUTGOING_DELIVERING);
		int result = sendMessageToNetwork(room, message);
		ImDbFacade.directUpdateLastMessage(message.getData().getRoomId(),
				message.getMessageId(), "ext");

		return result;
	}

	/**
	 * 重发或者转发间
	 */
	public static int sendMessageAndNotifyUI(XingeChatRoom room,
			XingeMessage message) {
		// Unlike the send-button path, no row is inserted here, so the message is expected to be
		// stored already.
		int result = sendMessageToNetwork(room, message);
		ImDbFacade.directUpdateLastMessage(message.getData().getRoomId(),
				message.getMessageId(), "ext");

		return result;
	}

	private static void sendMessageAndUpdateStatus(XingeMessage message) {
		// Marked delivering before the send: the server's ack, read on another thread, may
		// otherwise come first and be overwritten.
		ImDbFacade.directUpdateStatus(message.getMessageId(),
				XingeMessage.MessageStatus.OUTGOING_DELIVERING);

		XingeSUC.getInstance().sendXingeMessage(message);

	}

	public static int sendMessageToNetwork(XingeChatRoom room,
			XingeMessage message) {
		// to must be non-null, since it is searched for the two service addresses.
		String to = message.getTo();
		// single chats with ordinary users are only sent to friends
		if (getChatChannelType(message) == 0
				&& !to.contains("feedback.service.example")
				&& !to.contains("mine.service.example")) {
			if (room.isFriendOrSameGroup()) {
				sendMessageAndUpdateStatus(message);
			} else {
				// On this branch the failure is written to the database and pushed to the room,
				// and then a local notice tells the user to send a friend request.
				ImDbFacade.directUpdateStatus(message.getMessageId(), XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
				XingeSUC.getInstance().DeliverMessageToRoomExtra(message, XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
				XingeMessage.insertNotFriendMsg(room, "你还不是他（她）的好友，请先发送好友验证请求，对方验证通过后才能聊天。发送好友验证");
			}
		} else {
			sendMessageAndUpdateStatus(message);
		}

		// This runs on both the sent and the failed branches, so the room is refreshed either way.
		XingeSUC.getInstance().fireMessageComing(message.getData().getRoomId(),
				message);

		return 0;
	}

}
