/*
 * Manages chat rooms and message notifications for the IM layer. Rooms are looked up or created in
 * the database and wrapped as XingeChatRoom objects, and their records are cleared or removed by
 * room ID. fireMessageComing delivers outgoing messages to the registered listeners at once on the
 * main thread. Incoming messages go through one shared debouncer before the same listeners see
 * them. Sync listeners are notified separately by room ID, sendXingeMessage pushes a message
 * through the current connection channel, and TestUtils keeps per-packet timing notes for the
 * whole process.
 */
package com.ixlerix.connect.channel.chat;

import com.google.common.base.Preconditions;
import com.google.common.collect.Maps;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.base.util.XingeDebounceTool;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.base.IMessageListener;
import com.ixlerix.connect.channel.base.ISyncMsgListener;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageDirection;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatRoom;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class XingeChat {
	/**
	 * Copy-on-write, so listeners can be added or removed while a delivery loop on the main thread
	 * is iterating over them.
	 */
	private List<IMessageListener> messageListeners = new CopyOnWriteArrayList<IMessageListener>();
	private List<ISyncMsgListener> syncMsgListeners = new ArrayList<ISyncMsgListener>();

	/**
	 * Falls back to the current time when the string is null or does not parse in the XEP-0082 UTC
	 * format; a parse failure only prints a stack trace.
	 */
	private Date getCreateDate(String createDate) {
		Date date = new Date();
		try {
			if (createDate != null) {
				date = XingeStringUtils.XEP_0082_UTC_FORMAT.parse(createDate);
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * Adding the same listener twice has no effect, so each listener is notified once per message.
	 */
	public void addMessageListener(IMessageListener listener) {
		if (!messageListeners.contains(listener)) {
			messageListeners.add(listener);
		}
	}

	public void addSyncMsgListener(ISyncMsgListener listener) {
		if (!syncMsgListeners.contains(listener)) {
			syncMsgListeners.add(listener);
		}
	}

	/**
	 * Deletes the room's messages and clears its last-message summary, but leaves the room row and
	 * participants in place, unlike removeChatRoom.
	 */
	public void clearChatRecord(String roomId) {
		Preconditions.checkNotNull(roomId);
		ImDbFacade.deleteTableItemByRoomId(
				XingeConnectTable.ChatMessage.name(), roomId);
		ImDbFacade.clearLastMessageByRoomId(roomId);
	}

	/**
	 * Builds and stores a new room row, then wraps it. The creation date comes from createDate or
	 * now, the last-update and draft dates are now, and the owner ID is -1. Special types get
	 * fixed names with matching pinyin and are forced hidden, NATIVE rooms take the member's
	 * display name, and GROUP rooms get a conference service address. For example, a MY_COMPUTER
	 * room is stored as not_show even when isShowInList is true.
	 */
	protected XingeChatRoom createRoom(String roomId, String createDate,
			XingeChatType type, XingeChatMember member, boolean isBulletin,
			boolean isShowInList) {

		DBChatRoom mRoomData = new DBChatRoom();
		Date mDate = this.getCreateDate(createDate);
		long ms = XingeDateUtil.getCurrentTime();
		Date mEndDate = new Date(ms);
		String isShow = isShowInList ? "show" : "not_show";
		mRoomData.setCreateDate(mDate);
		mRoomData.setLastUpdate(mEndDate);
		mRoomData.setDraftUpdate(mEndDate);
		mRoomData.setReadOnly(isBulletin);
		mRoomData.setDisplayStatus(isShow);

		String roomName = "";
		String roomNamePinyin = "";
		boolean ro = false;
		if (!isBulletin) {
			if (type.equals(XingeChatType.SYSTEM_TEAM)) {
				roomName = "我的客服";
				roomNamePinyin = "wodekefu";
				ro = true;
				isShow = "not_show";
			} else if (type.equals(XingeChatType.MY_COMPUTER)) {
				roomName = "我的电脑";
				roomNamePinyin = "wodediannao";
				isShow = "not_show";
			} else if (type.equals(XingeChatType.GROUP_SEND)) {
				roomName = "群发消息";
				roomNamePinyin = "qunfaxiaoxi";
				isShow = "not_show";
			}
		}
		mRoomData.setReadOnly(ro);
		mRoomData.setRoomName(roomName);
		mRoomData.setRoomNamePinyin(roomNamePinyin);
		// Display status is set again here because the type branches above may have switched it to
		// not_show.
		mRoomData.setDisplayStatus(isShow);

		mRoomData.setRoomId(roomId);
		mRoomData.setType(type);
		mRoomData.setOwnerID(-1);
		if (type == XingeChatType.GROUP) {// 群的mcuService
			mRoomData.setMucService(roomId + "@conference.messenger.example");
		} else if (type == XingeChatType.NATIVE) {
			if (member != null) {
				String name = member.getDisplayName(roomId);
				mRoomData.setRoomName(name);
				mRoomData.setRoomNamePinyin(PinyinUtil.cn2Spell(name)
						.toLowerCase());
			}
		} else if (type == XingeChatType.BULLETIN) {
			String org_id = "";
			if (!StringUtils.isNullOrEmpty(org_id)) {
				mRoomData.setRoomName("");
				mRoomData.setRoomNamePinyin(PinyinUtil.cn2Spell("")
						.toLowerCase());
			}
		}

		// The same isShow value goes to the insert, and the returned row ID is stored on the data
		// object before it is wrapped.
		long ID = ImDbFacade.insertChatRoom(mRoomData, isShow);
		mRoomData.setID(ID);
		if (member != null) {
			member.insertToDatabaseWithRoom(roomId);
		}

		return this.makeRoom(mRoomData);
	}

	/**
	 * Created lazily on the first fireMessageComing call, then shared by every later incoming
	 * message.
	 */
	private XingeDebounceTool<ComingMessage> mDebounceHandler;

	public void fireMessageComing(final String roomId,
			final XingeMessage message) {
		Preconditions.checkNotNull(roomId);
		Preconditions.checkNotNull(message);

		Logger.iForImModule("fireMessageComing ..."); //$NON-NLS-1$
		// The debounced operation reads the message's direction on the main thread and calls
		// incomingMessage or outcomingMessage on each registered listener. One try block covers
		// the whole loop, so a listener exception is logged and the remaining listeners miss that
		// event.
		if (mDebounceHandler == null) {
			mDebounceHandler = new XingeDebounceTool<ComingMessage>(1000, true,
					XingeMainThread.getMainHandler(),
					new XingeDebounceTool.Operation<ComingMessage>() {

						@Override
						public void process(ComingMessage param) {
							final String roomId = param.roomId;
							final XingeMessage message = param.message;
							XingeExecutor.executeOnMainThread(new Runnable() {
								@Override
								public void run() {
									try {
										for (IMessageListener listener : XingeChat.this
												.getMessageListeners()) {
											if (MessageDirection.INCOMING
													.equals(message.getData()
															.getDirection())) {
												listener.incomingMessage(
														roomId, message);
											} else {
												listener.outcomingMessage(
														roomId, message);
											}
										}
									} catch (Exception e) {
										Logger.eForImModule("fireMessageComing", //$NON-NLS-1$
												e);
									}
								}
							});
						}
					});
		}

		// Outgoing messages bypass the debouncer. They reach listeners only when they have a body
		// or no state; a body-less message that has a state is not announced here.
		if (MessageDirection.OUTGOING.equals(message.getData().getDirection())) {
			if (message.getBody() != null || message.getState() == null) {// 无状态
				XingeExecutor.executeOnMainThread(new Runnable() {
					@Override
					public void run() {
						for (IMessageListener listener : XingeChat.this
								.getMessageListeners()) {
							listener.outcomingMessage(roomId, message);
						}
					}
				});
			}
		} else {
			// 没有正文也没有附加数据的消息, 若排队中最新的一条带有正文, 则丢弃
			if ((message.getBody() == null && message.getEmbeddedData() == null)) {
				// An incoming message with neither body nor embedded data is dropped when the
				// newest queued event already has a body, so it is never pushed after a message
				// that carries content.
				ComingMessage lastest = mDebounceHandler.getLastestEvent();
				if (lastest != null && lastest.message.getBody() != null) {
					Logger.iForImModule("Incoming message ignored (" + message.packetID + ") because of (" + lastest.message.packetID + ")"); //$NON-NLS-1$
					return;
				}
			}
			Logger.iForImModule("Incoming message added to bounce (" + message.packetID + ")");
			mDebounceHandler.push(new ComingMessage(roomId, message));
		}
	}

	public void fireSyncMsgComing(String roomId) {
		for (ISyncMsgListener syncMsgListener : syncMsgListeners) {
			syncMsgListener.onSyncMsg(roomId);
		}
	}

	public XingeChatRoom getBulletinRoom(String name) {
		return this.getOrCreateRoomNow(name, XingeChatType.BULLETIN, null,
				false);
	}

	public XingeChatRoom getChatRoom(XingeChatMember member) {
		Preconditions.checkNotNull(member);
		return this.getOrCreateRoomNow(this.makeRoomId(member),
				member.getType(), member, false);
	}

	/**
	 * Returns null when no row exists for the ID; otherwise the row is wrapped through makeRoom,
	 * which also writes the notify setting.
	 */
	public XingeChatRoom getChatRoom(String roomId) {
		DBChatRoom mRoomData = ImDbFacade.queryChatRoom(roomId);
		return mRoomData == null ? null : this.makeRoom(mRoomData);
	}

	/**
	 * Read-only view over the live list, so callers see later additions but cannot change the
	 * list.
	 */
	public List<IMessageListener> getMessageListeners() {
		return Collections.unmodifiableList(this.messageListeners);
	}

	/**
	 * An existing room is marked show so it reappears in the list. A missing one is created with a
	 * null createDate, which gives the current time as its creation date, and with isShowInList
	 * set.
	 */
	protected XingeChatRoom getOrCreateRoomNow(String roomId,
			XingeChatType chatType, XingeChatMember member, boolean isBulletin) {
		XingeChatRoom room = this.getChatRoom(roomId);
		if (room == null) {
			room = this.createRoom(roomId, null, chatType, member, isBulletin,
					true);
		} else {
			ImDbFacade.setRoomDisplayStatus(roomId, "show");
		}
		return room;
	}

	/**
	 * Every call writes the room's notify flag: 0 when the room ID is in ChatConstant.DisturbList,
	 * 1 otherwise.
	 */
	public XingeChatRoom makeRoom(DBChatRoom mRoomData) {
		XingeChatRoom mChatRoom = new XingeChatRoom();
		mChatRoom.mRoomData = mRoomData;
		if (ChatConstant.DisturbList.containsKey(mChatRoom.mRoomData
				.getRoomId())) {
			ImDbFacade.saveNotify(mChatRoom.mRoomData.getRoomId(), 0);
		} else {
			ImDbFacade.saveNotify(mChatRoom.mRoomData.getRoomId(), 1);
		}

		return mChatRoom;
	}

	public String makeRoomId(XingeChatMember member) {
		return member.getMemberID();
	}

	/**
	 * Deletes the room, its participants and its messages by room ID as three separate calls.
	 */
	public void removeChatRoom(String roomId) {
		Preconditions.checkNotNull(roomId);
		ImDbFacade.deleteTableItemByRoomId(
				XingeConnectTable.ChatRoom.name(), roomId);
		ImDbFacade.deleteTableItemByRoomId(
				XingeConnectTable.ChatParticipant.name(), roomId);
		ImDbFacade.deleteTableItemByRoomId(
				XingeConnectTable.ChatMessage.name(), roomId);
	}

	public void removeSyncMsgListener(ISyncMsgListener listener) {
		syncMsgListeners.remove(listener);
	}

	public void reomoveMessageListener(IMessageListener listener) {
		messageListeners.remove(listener);
	}

	/**
	 * Returns the channel's result code, or XingeError.UNKNOWN when there is no channel. A message
	 * is handed to XingeDelaySendProxy with the value 300000 only after it has been sent.
	 */
	public int sendXingeMessage(XingeMessage message) {
		XingeConnectImpl XINGE = XingeConnectImpl.getInstance();
		XingeChannel channel = XINGE.getChannel();
		int result = XingeError.UNKNOWN.code();
		if (channel != null) {
			result = channel.sendXingeMessage(message);
			XingeDelaySendProxy.messageSendProxy(message, 300000);
		}
		return result;
	}

	/**
	 * Pairs a room ID with its message so both travel together through the debouncer.
	 */
	static class ComingMessage {
		String roomId;
		XingeMessage message;

		public ComingMessage(String roomId, XingeMessage message) {
			this.roomId = roomId;
			this.message = message;
		}
	}

	public static class TestUtils {

		/**
		 * Maps each packet ID to a timeline of millisecond time to label; both levels keep
		 * insertion order.
		 */
		public static Map<String, Map<Long, String>> messageTimeConsuming = Maps.newLinkedHashMap();

		/**
		 * A null ID is ignored. Two records for one ID in the same millisecond share a key, so the
		 * later label replaces the earlier one.
		 */
		public static void record(String msgId, long time, String message) {
			if (msgId != null) {
				Map<Long, String> timeRecord = messageTimeConsuming.get(msgId);
				if (timeRecord == null) {
					timeRecord = Maps.newLinkedHashMap();
					messageTimeConsuming.put(msgId, timeRecord);
				}
				timeRecord.put(time, message);
			}
		}

		public static void record(String msgId, String message) {
			record(msgId, System.currentTimeMillis(), message);
		}
	}

}
