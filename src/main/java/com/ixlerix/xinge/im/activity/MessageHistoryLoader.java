package com.ixlerix.xinge.im.activity;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.xinge.im.utils.ChatMessageAction;
import com.ixlerix.xinge.pullloadmorelistview.DataLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Loads a page of the chat's history for the list's pull-down (older) and pull-up (newer) tasks.
 * The action in DataLoader's tag chooses the date bound that ChatDialogHelper's
 * GetChatSearchHistoryList compares with: the first load starts at the message searched for, or
 * at the 20th newest one so the latest messages show; loading older messages is bounded by the
 * first row shown, a revoke by the revoked message, newer messages by the last row shown. Every
 * other action (a message sent or received, a status change) reads the shown rows again with all
 * after them, so that a row shows once and with its stored status. Each page's action is queued in
 * actions, where the list's listener takes it when it applies the page (the tag may have moved on
 * by then).
 */
class MessageHistoryLoader extends DataLoader<ArrayList<DBChatMessage>> {
	final ChatRoomActivityNew activity;
	final Queue<ChatMessageAction> actions = new ConcurrentLinkedQueue<ChatMessageAction>();

	MessageHistoryLoader(ChatRoomActivityNew activity) {
		this.activity = activity;
	}

	@Override
	protected ArrayList<DBChatMessage> loadInBackground() {
		ChatMessageAction action = (ChatMessageAction) DataLoader.getTag();
		if (action == null || activity.roomId == null) {
			return new ArrayList<DBChatMessage>();
		}
		actions.add(action);
		return activity.chatPresenter.GetChatSearchHistoryList(rereads(action) ? ChatMessageAction.INCOMINGMSG : action,
				activity.roomId, activity.jid,
				activity.unreadMsgNum, activity.roomControl.isShowMsgStatus(), activity.loaded,
				activity.started, String.valueOf(dateBound(action)));
	}

	private long dateBound(ChatMessageAction action) {
		List<DBChatMessage> shown = activity.adapter.getItems();
		if (action == ChatMessageAction.FIRSTLOAD) {
			if (!StringUtils.isNullOrEmpty(activity.extraMessage)) {
				DBChatMessage found = ImDbFacade.queryChatMessageByMessageId(activity.extraMessage);
				if (found != null) {
					return found.getCreationDate();
				}
			}
			ArrayList<DBChatMessage> twentieth = ImDbFacade.queryAllMessage("roomId=?",
					new String[] { activity.roomId }, "19,1");
			return twentieth.isEmpty() ? 0 : twentieth.get(0).getCreationDate();
		}
		if (action == ChatMessageAction.REVOKE) {
			Object revoked = DataLoader.getTag("REVOKE_MSG");
			return revoked instanceof DBChatMessage ? ((DBChatMessage) revoked).getCreationDate() : 0;
		}
		if (shown.isEmpty()) {
			return 0;
		}
		if (action == ChatMessageAction.SEARCH_LOAD_MORE_FORWARD) {
			return shown.get(0).getCreationDate();
		}
		if (action == ChatMessageAction.SEARCH_LOAD_MORE_NEXT) {
			return shown.get(shown.size() - 1).getCreationDate();
		}
		return shown.get(0).getCreationDate() - 1;
	}

	private static boolean rereads(ChatMessageAction action) {
		return action != ChatMessageAction.FIRSTLOAD && action != ChatMessageAction.REVOKE
				&& action != ChatMessageAction.SEARCH_LOAD_MORE_FORWARD && action != ChatMessageAction.SEARCH_LOAD_MORE_NEXT;
	}
}
