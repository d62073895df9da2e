/*
 * Keeps local chat rooms in the database (create, look up, clear, delete), sends outgoing messages
 * over the current channel, and passes message events to registered listeners on the main thread.
 * A failed send starts a background thread that polls the connection and resends once, and a
 * receipt request starts a second timer that marks the message failed later. Both paths record
 * status changes through ManagedObjectContext and then announce them with a status-only message
 * sent through XingeMUC. The listener list is shared by every dispatch path. The debouncer for
 * incoming messages is created on the first fireMessageComing call.
 */
package com.ixlerix.connect.chat;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Handler;
import android.os.HandlerThread;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.google.common.collect.Maps;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.connect.XingeService;
import com.ixlerix.connect.database.DBChatMessage;
import com.ixlerix.connect.database.DBChatRoom;
import com.ixlerix.connect.database.DBSetting;
import com.ixlerix.connect.database.ManagedObjectContext;
import com.ixlerix.connect.database.ManagedObjectFactory;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.XingeCursorFactory;
import com.ixlerix.connect.listener.IMessageListener;
import com.ixlerix.connect.base.thread.XingeExecutor;
import com.ixlerix.connect.base.thread.XingeMainThread;
import com.ixlerix.connect.base.util.XingeError;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PinyinUtil;
import com.ixlerix.connect.base.util.XingeDateUtil;
import com.ixlerix.connect.util.XingeDebounceTool;
import com.ixlerix.connect.base.util.XingeStringUtils;

import java.text.ParseException;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class XingeChat {
	/**
	 * The copy-on-write list lets the dispatch loops iterate over a snapshot while listeners are
	 * added or removed; addMessageListener keeps entries unique.
	 */
	private List<IMessageListener> messageListeners = new CopyOnWriteArrayList<IMessageListener>();
	/**
	 * Counts 2-second steps: the resend loop polls up to 150 times (about 300 s), and the receipt
	 * timer waits 150 * 2000 = 300000 ms.
	 */
	protected int WAIT_MAX_TIME = 150; // 单位:2s

	public XingeChat() {
	}

	/**
	 * Deletes the room row, its participants and its messages, each by room id; a null roomId
	 * throws NullPointerException before anything is deleted.
	 */
	public void removeChatRoom(String roomId) {
		Preconditions.checkNotNull(roomId);
		Logger.d("delete room : " + roomId);
		ManagedObjectContext context = new ManagedObjectContext();
		context.deleteChatRoom(roomId);
		context.deleteChatParticipant(roomId);
		context.deleteChatMessagesByRoom(roomId);
	}

	/**
	 * 清空指定会话记录
	 * 
	 * @param roomId
	 */
	public void clearChatRecord(String roomId) {
		// Messages are deleted first, then the room row is kept but its lastMessage is set to an
		// empty string.
		Preconditions.checkNotNull(roomId);
		ManagedObjectContext context = new ManagedObjectContext();
		context.deleteChatMessagesByRoom(roomId);
		ContentValues values = new ContentValues();
		values.put("lastMessage", "");
		String selection = "roomId = ?";
		String[] selectionArgs = { roomId };
		// Writes straight to the ChatRoom table, binding roomId through the "?" placeholder.
		ManagedObjectContext.updateNow(XingeConnectTable.ChatRoom, values, selection, selectionArgs);
	}

	/**
	 * Returns the row count of the unread-messages cursor; the finally block closes the cursor
	 * even if getCount throws.
	 */
	public int getNumberOfUnreadChatRoom() {
		Cursor cursor = XingeCursorFactory.ChatMessage.queryAllUnreadMessages();
		try {
			return cursor.getCount();
		} finally {
			cursor.close();
		}
	}

	/**
	 * Adds a nick element taken from the current user's profile name, then sends. The result is
	 * the channel's code, or UNKNOWN when there is no channel, in which case no timers are
	 * started.
	 */
	public int sendXingeMessage(final XingeMessage message) {
		XingeChannel channel = XingeService.getChannel();
		String jid = DBSetting.get("com.ixlerix.user.current.user");
		String nickname = ManagedObjectFactory.UserProfile.queryName(jid);
		// 向xmpp 添加 当前用户的昵称
		if (nickname != null) {
			MessageElementFactory.Nick nick = new MessageElementFactory.Nick();
			nick.setNickname(nickname);
			message.addMessageElement(nick);
		}
		int result = XingeError.UNKNOWN.code();
		if (channel != null) {
			result = channel.sendXingeMessage(message);
			if (XingeError.NO_ERROR.code() != result) {
				// A new HandlerThread is made for each failed send; the runnable calls quit on it
				// when it finishes.
				HandlerThread handlerThread = new HandlerThread("ReSendMessage 5m");
				handlerThread.start();
				// Runs after 1 s, then sleeps 2 s before each connection check, so the worst case
				// is 1 + 150 * 2 = 301 s before giving up.
				new Handler(handlerThread.getLooper()).postDelayed(new Runnable() {

					public void run() {
						// WAIT_MAX_TIME 次
						int times = 0;
						boolean isConnect = false;
						do {
							try {
								Thread.sleep(2000l);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							// Connection state is read from the current channel, but the resend at
							// 113 goes through the channel captured when the message was first
							// sent.
							if (XingeService.getChannel() != null) {
								isConnect = XingeService.getChannel().isChannelConnected();
							}
							Logger.d("RESEND --- BUG #13647 isConnect = " + isConnect);
							if (isConnect) {
								if (message != null) {
									int result = channel.sendXingeMessage(message);
									String messageId = message.getMessageId();
									// A failed resend is marked failed. A successful one only
									// moves a DELIVERING message to DELIVERED.
									if (XingeError.NO_ERROR.code() != result) {
										updateFailedMessageStatus(messageId);
									} else {
										updateOutgoingDeliveredMessageStatus(messageId);
										Logger.d("RESEND --- 5m OUTGOING_DELIVERED ");
									}
									// 改变消息状态
									if (message.getData() != null) {
										// The copy has no body but shares the original data, so
										// listeners get the stored status change rather than new
										// content.
										XingeMessage changeStatusMsgXingeMessage = XingeMessage
												.newOutgoingMessage(message.getData().getRoomId(), message.getData()
														.getMessageType());
										changeStatusMsgXingeMessage.body = null;
										changeStatusMsgXingeMessage.data = message.getData();
										XingeMUC.getInstance().fireMessageComing(message.getData().getRoomId(),
												changeStatusMsgXingeMessage);
									}
									// Quitting and breaking here means one resend attempt is made
									// at most, whatever its result.
									handlerThread.quit();
									break;
								}
							}
							Logger.d("RESEND --- times (" + times + ") ");
							times++;
						} while (times < WAIT_MAX_TIME);
						// isConnect can only be false here after all 150 polls found no
						// connection, because a connected pass always breaks out of the loop.
						if (!isConnect) {
							String messageId = message.getMessageId();
							updateFailedMessageStatus(messageId);
							// 改变消息状态
							if (message.getData() != null) {
								XingeMessage changeStatusMsgXingeMessage = XingeMessage
										.newOutgoingMessage(message.getData().getRoomId(), message.getData()
												.getMessageType());
								changeStatusMsgXingeMessage.body = null;
								changeStatusMsgXingeMessage.data = message.getData();
								XingeMUC.getInstance().fireMessageComing(message.getData().getRoomId(),
										changeStatusMsgXingeMessage);
							}
							handlerThread.quit();
						}
					}
				}, 1000l);
			}
			// The receipt timer starts whether or not the first send succeeded. When it fires it
			// cannot override a server-received, client-received or read status, so a receipt that
			// arrived in time keeps the message from being marked failed.
			XingeMessage.MessageElement receiptRequest = message.getMessageElement(MessageElementType.SERVER_REQUEST);
			if (receiptRequest != null) {
				HandlerThread handlerThread = new HandlerThread("SendMessage Receipt");
				handlerThread.start();
				int timeout = WAIT_MAX_TIME;
				new Handler(handlerThread.getLooper()).postDelayed(new Runnable() {
					public void run() {
						String messageId = message.getMessageId();
						updateFailedMessageStatus(messageId);
						// 改变消息状态
						if (message.getData() != null) {
							XingeMessage changeStatusMsgXingeMessage = XingeMessage.newOutgoingMessage(message
									.getData().getRoomId(), message.getData().getMessageType());
							changeStatusMsgXingeMessage.body = null;
							changeStatusMsgXingeMessage.data = message.getData();
							XingeMUC.getInstance().fireMessageComing(message.getData().getRoomId(),
									changeStatusMsgXingeMessage);
						}
						handlerThread.quit();
					}
				}, timeout * 2000);
			}
		}
		return result;
	}

	/**
	 * 更新通道异常时发送失败的消息状态
	 * 
	 * @param messageId
	 */
	private void updateFailedMessageStatus(String messageId) {
		// Loads the stored message by id and sets DELIVERY_FAILED unless the message already
		// reached one of the three receipt states. saveContext runs even when no row matches.
		ManagedObjectContext context = new ManagedObjectContext();
		DBChatMessage chatMessage = context.messageWithId(messageId, false);
		if (chatMessage != null) {
			if (!XingeMessage.MessageStatus.OUTGOING_SERVER_RECEIVED.equals(chatMessage.getStatus())
					&& !XingeMessage.MessageStatus.OUTGOING_CLIENT_RECEIVED.equals(chatMessage.getStatus())
					&& !XingeMessage.MessageStatus.OUTGOING_READ.equals(chatMessage.getStatus())) {
				Logger.d("----------OUTGOING_DELIVERY_FAILED ------------- 7");
				chatMessage.setStatus(XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED);
			}
		}
		context.saveContext();
	}
	
	/**
	 * 更新重发发送状态
	 * @param messageId
	 */
	private void updateOutgoingDeliveredMessageStatus(String messageId) {
		// Only DELIVERING moves to DELIVERED. A message already marked DELIVERY_FAILED keeps that
		// status even after a successful resend.
		ManagedObjectContext context = new ManagedObjectContext();
		DBChatMessage chatMessage = context.messageWithId(messageId, false);
		if (chatMessage != null) {
			if (XingeMessage.MessageStatus.OUTGOING_DELIVERING.equals(chatMessage.getStatus())) {
				chatMessage.setStatus(XingeMessage.MessageStatus.OUTGOING_DELIVERED);
				Logger.d("--OUTGOING_DELIVERED --");
			}
		}
		context.saveContext();
	}

	/**
	 * The room id is the member id, so each member maps to one room. A missing room is created
	 * visible, and the member is stored as a participant.
	 */
	public XingeChatRoom getChatRoom(XingeChatMember member) {
		Preconditions.checkNotNull(member);
		String roomId = makeRoomId(member);
		return getOrCreateRoomNow(roomId, member.getType(), member, false);
	}

	/**
	 * type：BULLETIN 公告消息
	 * 
	 * @param orgId
	 * @return
	 */
	public XingeChatRoom getBulletinRoom(String orgId) {
		// The organisation id is used as the room id, so each organisation has a single bulletin
		// room; with no member, no participant rows are written.
		String roomId = orgId;
		return getOrCreateRoomNow(roomId, XingeChatType.BULLETIN, null, false);
	}

	public String makeRoomId(XingeChatMember member) {
		return member.getMemberID();
	}

	/**
	 * Existing rooms are forced back to "show", and new rooms are created visible with the current
	 * time as their creation date.
	 */
	protected XingeChatRoom getOrCreateRoomNow(String roomId, XingeChatType chatType, XingeChatMember member,
			boolean readOnly) {
		Logger.d("--------getOrCreateRoomNow chatType = " + chatType + " room id = " + roomId);
		XingeChatRoom room = getChatRoom(roomId);

		if (room == null) {
			room = createRoom(roomId, null, chatType, member, readOnly, true);
		} else {
			ManagedObjectFactory.ChatRoom.setRoomDisplayStatus(roomId, "show");
		}
		return room;
	}

	/**
	 * Unlike getOrCreateRoomNow, a new room is created hidden with the given createDate, and an
	 * existing room's display status is left unchanged.
	 */
	protected XingeChatRoom getOrCreateRoom(String roomId, String createDate, XingeChatType chatType,
			XingeChatMember member, boolean readOnly) {
		Logger.d("--------getOrCreateRoom createDate = " + createDate);
		XingeChatRoom room = getChatRoom(roomId);
		if (room == null) {
			room = createRoom(roomId, createDate, chatType, member, readOnly, false);
		}
		return room;
	}

	/**
	 * 根据聊天室ID获取XingeChatRoom
	 * 
	 * @param roomId
	 * @param ext
	 * @return
	 */
	public XingeChatRoom getChatRoom(String roomId, String ext) {
		// Returns null when no row has this room id; otherwise the row is wrapped in the same way
		// as the one-argument lookup.
		ManagedObjectContext context = new ManagedObjectContext();
		DBChatRoom room = context.roomWithRoomId(roomId, false);
		return room == null ? null : makeRoom(room, "ext");
	}

	public XingeChatRoom getChatRoom(String roomId) {
		ManagedObjectContext context = new ManagedObjectContext();
		DBChatRoom room = context.roomWithRoomId(roomId, false);
		return room == null ? null : makeRoom(room);
	}

	protected XingeChatRoom createRoom(final String roomId, final String createDate, final XingeChatType type,
			final XingeChatMember member, boolean readOnly, boolean bVisible) {
		final ManagedObjectContext context = new ManagedObjectContext();
		// The row is inserted through this context and only written when saveContext runs below.
		final DBChatRoom room = (DBChatRoom) context.insertObject(XingeConnectTable.ChatRoom);
		Logger.d("--------createDate = " + createDate);
		Date create = new Date();
		// createDate is parsed as an XEP-0082 UTC timestamp; on a ParseException the current
		// device time set on 285 is kept.
		if (createDate != null) {
			try {
				create = XingeStringUtils.XEP_0082_UTC_FORMAT.parse(createDate);
				Logger.d("-------- create time = " + create.toString());
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		room.setCreateDate(create);
		// lastUpdate and draftUpdate share one timestamp from XingeDateUtil, which may differ from
		// the Date used for the creation time.
		long nowLong = XingeDateUtil.getCurrentTime();
		Date now = new Date(nowLong);
		room.setLastUpdate(now);
		room.setDraftUpdate(now);
		room.setReadOnly(readOnly);
		Logger.d("readOnly = " + readOnly + " display = " + bVisible);

		if (bVisible) {
			room.setDisplayStatus("show");
		} else {
			Logger.d("TAG_FOR_HIDDEN_ROOM ...");
			room.setDisplayStatus("not_show");
		}
		// These fixed rooms only get their preset name, pinyin and hidden status when readOnly is
		// false. SYSTEM_TEAM is then forced read-only despite that argument.
		if (!readOnly) {
			if (type.equals(XingeChatType.SYSTEM_TEAM)) {
				room.setReadOnly(true);
				room.setRoomName("我的客服");
				room.setRoomNamePinyin("wodekefu");
				room.setDisplayStatus("not_show");
			} else if (type.equals(XingeChatType.MY_COMPUTER)) {
				room.setReadOnly(false);
				room.setRoomName("我的电脑");
				room.setRoomNamePinyin("wodediannao");
				room.setDisplayStatus("not_show");
			}else if(type.equals(XingeChatType.GROUP_SEND)){
				room.setReadOnly(false);
				room.setRoomName("群发消息");
				room.setRoomNamePinyin("qunfaxiaoxi");
				room.setDisplayStatus("not_show");
			}
		}
		room.setRoomId(roomId);
		room.setType(type);
		// -1 is stored as the owner id for every room created here.
		room.setOwnerID(-1L);

		Logger.d("---------------- chatType = " + type);
		if (type == XingeChatType.GROUP) {
			// The MUC service is what makeRoom later uses to treat a stored row as GROUP.
			room.setMucService(roomId + "@conference.ixlerix.com");
		} else if (type == XingeChatType.NATIVE) {
			if (member != null) {
				// The display name comes from the member for this room id, and its pinyin is
				// stored in lower case beside it.
				String name = member.getDisplayName(roomId);
				room.setRoomName(name);
				room.setRoomNamePinyin(PinyinUtil.cn2Spell(name).toLowerCase());
			}
		} else if (type == XingeChatType.BULLETIN) {
			String name = "";
			if (!Strings.isNullOrEmpty(name)) {
				room.setRoomName(name);
				room.setRoomNamePinyin(PinyinUtil.cn2Spell(name).toLowerCase());
			}
		}
		// 插入本地数据库
		context.saveContext();

		// 插入本地数据库
		if (member != null) {
			// Participant rows are written after the room row is saved, through the member's own
			// database call.
			member.insertToDatabaseWithRoom(roomId);
		}
		XingeChatRoom chatRoom = makeRoom(room);
		return chatRoom;
	}

	/**
	 * Any row with a non-empty MUC service gets its type set to GROUP on the in-memory row only;
	 * nothing is saved here.
	 */
	public XingeChatRoom makeRoom(DBChatRoom room, String type) {
		XingeChatRoom chatRoom = new XingeChatRoom();
		chatRoom.mRoomData = room;
		if (!Strings.isNullOrEmpty(chatRoom.mRoomData.getMucService())) {
			chatRoom.mRoomData.setType(XingeChatType.GROUP);
		}
		return chatRoom;
	}

	public XingeChatRoom makeRoom(DBChatRoom room) {
		XingeChatRoom chatRoom = new XingeChatRoom();
		chatRoom.mRoomData = room;
		if (!Strings.isNullOrEmpty(chatRoom.mRoomData.getMucService())) {
			chatRoom.mRoomData.setType(XingeChatType.GROUP);
		}
		return chatRoom;
	}

	
	/**
	 * Created on the first fireMessageComing call and reused by every later call.
	 */
	private XingeDebounceTool<ComingMessage> mDebounceHandler = null;
	
	
	/**
	 * Outgoing messages go to listeners on the main thread at once. Incoming ones pass through the
	 * debouncer, whose process callback delivers each released event by its direction.
	 */
	public void fireMessageComing(final String roomId, final XingeMessage message) {
		Preconditions.checkNotNull(roomId);
		Preconditions.checkNotNull(message);
		Logger.d("fireMessageComing ...");
		
		if(mDebounceHandler == null){
			XingeDebounceTool.Operation<ComingMessage> op = new XingeDebounceTool.Operation<ComingMessage>(){

				@Override
				public void process(ComingMessage event) {
					final String rid = event.roomId;
					final XingeMessage msg = event.message;
					XingeExecutor.executeOnMainThread(new Runnable() {
						public void run() {
							try {
								for (IMessageListener listener : getMessageListeners()) {
									// Direction is checked again here because this callback only
									// ever sees events released by the debouncer.
									if (XingeMessage.MessageDirection.INCOMING.equals(msg.getData().getDirection())) {
										listener.incomingMessage(rid, msg);
									} else {
										listener.outcomingMessage(rid, msg);
									}
								}
							} catch (Exception e) {
								Logger.e("fireMessageComing", e);
							}
						}
					});
					
				}};
				
			// Built with a 1000 ms interval, a true flag and the main-thread handler, with op
			// handling each released event.
			mDebounceHandler = new XingeDebounceTool<ComingMessage>(1000L, true, XingeMainThread.getMainHandler(), op);
		}
		
		if (XingeMessage.MessageDirection.OUTGOING.equals(message.getData().getDirection())) {
			// An outgoing message is forwarded only if it has a body or no state, so a bodiless
			// message that carries a state is dropped here.
			if (message.getBody() != null || message.getState() == null) { // 發送消息不是部分内容，
																			// 包括狀態更新
				XingeExecutor.executeOnMainThread(new Runnable() {
					public void run() {
						for (IMessageListener listener : getMessageListeners()) {
							listener.outcomingMessage(roomId, message);
						}
					}
				});
			}
		} else {
			// Example: a pending incoming message with a body is followed by a packet with no body
			// and no embedded data. The second one is dropped and logged, and never reaches the
			// debouncer.
			if (message.getBody() == null && message.getEmbeddedData() == null) {
				ComingMessage lastBouncingMessage = mDebounceHandler.getLastestEvent();
				if (lastBouncingMessage != null && lastBouncingMessage.message.getBody() != null) {
					Logger.d("Incoming message ignored (" + message.packetID + ") because of (" + lastBouncingMessage.message.packetID + ")");
					return;
				}
			}
			
			Logger.d("Incoming message added to bounce (" + message.packetID + ")");
			mDebounceHandler.push(new ComingMessage(roomId, message));
		}
	}
	
	
	

	public void addMessageListener(IMessageListener listener) {
		// Duplicates are found with equals, so the same listener registered twice is notified only
		// once.
		if (!messageListeners.contains(listener)) {
			messageListeners.add(listener);
		}
	}

	public void reomoveMessageListener(IMessageListener listener) {
		messageListeners.remove(listener);
	}

	public List<IMessageListener> getMessageListeners() {
		// Callers get a read-only view of the live list, not a copy, so later adds and removes
		// show through it.
		return Collections.unmodifiableList(messageListeners);
	}

	public static class TestUtils {
		/**
		 * Maps each message id to timestamped log lines, both in insertion order; recording the
		 * same id and stamp twice keeps only the last log.
		 */
		public static Map<String, Map<Long, String>> messageTimeConsuming = Maps.newLinkedHashMap();

		public static void record(String messageId, long stamp, String log) {
			if (messageId != null) {
				Map<Long, String> stamps = messageTimeConsuming.get(messageId);
				if (stamps == null) {
					stamps = Maps.newLinkedHashMap();
					messageTimeConsuming.put(messageId, stamps);
				}
				stamps.put(stamp, log);
			}
		}

		public static void record(String messageId, String log) {
			// Stamps use wall-clock milliseconds, so two records within one millisecond collide.
			long now = System.currentTimeMillis();
			record(messageId, now, log);
		}

		public static void printAll() {
			// Prints every recorded entry through Logger, grouped by message id in the order the
			// ids were first recorded.
			for (String messageId : messageTimeConsuming.keySet()) {
				Map<Long, String> stamps = messageTimeConsuming.get(messageId);
				for (Long stamp : stamps.keySet()) {
					String log = stamps.get(stamp);
					Date date = new Date(stamp);
					Logger.d("Timestamp:[" + date.toLocaleString() + "] messageId:" + messageId + " log:" + log);
				}
			}
		}
	}
	
	
	/**
	 * Pairs a room id with its message so the debouncer can carry both as one event.
	 */
	private static class ComingMessage {
		
		String roomId;
		XingeMessage message;
		
		public ComingMessage(String roomId, XingeMessage message) {
			super();
			this.roomId = roomId;
			this.message = message;
		}	
		
		
	}
	
	
}
