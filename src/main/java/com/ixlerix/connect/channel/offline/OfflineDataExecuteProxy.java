package com.ixlerix.connect.channel.offline;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.R;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.chat.MessageListener;
import com.ixlerix.connect.channel.chat.XingeChatType;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.protocal.message.dispatcher.ReadSyncMessage;
import com.ixlerix.connect.channel.protocal.message.dispatcher.RemovalMessage;
import com.ixlerix.connect.channel.protocal.message.dispatcher.RemovalMessageHandler;
import com.ixlerix.connect.channel.protocal.message.dispatcher.RoomStoreAddMessage;
import com.ixlerix.connect.channel.protocal.message.dispatcher.RoomStoreRemoveMessage;
import com.ixlerix.connect.channel.protocal.message.room.RoomManager;
import com.ixlerix.connect.channel.protocal.message.roster.XingeRosterManager;
import com.ixlerix.connect.channel.protocal.message.user.UserInfoUpdate;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBChatMessage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;

import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.XingeMsgProtocal;

public class OfflineDataExecuteProxy {
	static List<IOfflineRefresh> iRefCallbacks = new ArrayList<IOfflineRefresh>();
	static HashMap<String, XingeMessage> lastMsgByrIDMap = new HashMap<String, XingeMessage>();
	private static IShowNotification iCallback;

	private static void SaveDelayMsgByRoomId(String type, String name,
			String counter, String unread) {
		Logger.iForImModule("HW_LOADMORE HW_DELAY name = " + name);
		Logger.iForImModule("HW_LOADMORE HW_DELAY counter = " + counter);
		Logger.iForImModule("HW_LOADMORE HW_DELAY unread = " + unread);
		boolean isNullValue = false;
		String roomId = getRoomIdByType(type, name);
		if (!StringUtils.isNullOrEmpty(roomId)) {//判空

			int count = 0;
			try {
				if (!StringUtils.isNullOrEmpty(counter)) {//判空
					count = Integer.parseInt(counter);
				}
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
			int unreadnum = 0;
			try {
				if (!StringUtils.isNullOrEmpty(unread)) {//判空
					unreadnum = Integer.parseInt(unread);
					isNullValue = false;
				}else{
					isNullValue = true;
				}
			} catch (NumberFormatException e) {
				isNullValue = false;
				e.printStackTrace();
			}
			Logger.iForImModule("hdf_LOADMORE count = " + count + " unreadnum:"+unreadnum);
			if(isNullValue==false){//判空
				XingeChatType chatType = null;
				if (type.equals("chat")) {
					if (name.contains("feedback.chat.example")) {
						chatType = XingeChatType.SYSTEM_TEAM;
					} else {
						chatType = XingeChatType.NATIVE;
					}
				} else if (type.equals("groupchat")) {
					chatType = XingeChatType.GROUP;
				} else if (type.equals("bulletin")) {
					chatType = XingeChatType.BULLETIN;
				}
				int revokeNum = 0;
				Integer revokeNUm = RemovalMessageHandler.revokeCount.get(roomId);// 当前roomid下可能含有撤回信息，所以应该将对应数量的消息数量以及未读数量减掉
				if (revokeNUm != null) {
					revokeNum = revokeNUm;
				}
				ChatConstant.ChatRoomPullCountMap.remove(roomId);
				ChatConstant.ChatRoomPullCountMap.put(roomId, count - revokeNum);
				ChatConstant.UnReadNumMap.remove(roomId);
				ChatConstant.UnReadNumMap.put(roomId, unreadnum - revokeNum);
				ImDbFacade.saveDelayMsgNum(roomId, count
						- revokeNum, unreadnum - revokeNum, chatType);
				Logger.iForImModule(
						"demo delay message module: ManagedObjectFactory.ChatRoom.saveDelayMsgNum :roomId:"
								+ roomId + " num:" + name + " unreadnum:" + (unreadnum - revokeNum)+" chatType:"+chatType);
			}
		}
	}

	public static void executeDetailMessage(
			HashMap<String, XingeMsgProtocal> othersHashMap) {
		Logger.iForImModule("demo delay message module: executeDetailMessage ");
		HashMap<String, OfflineData> mHashMap = new HashMap<String, OfflineData>(
				50);
		for (OfflineData item : OfflineDataManager.getInstance().mOfflineDatas) {

			if (item.type.equalsIgnoreCase("groupchat")
					|| item.type.equalsIgnoreCase("chat")|| item.type.equalsIgnoreCase("bulletin")
					|| item.type.equalsIgnoreCase("masschat")) {
				mHashMap.put(item.conversation, item);// by roomID and store
			}
		}
		Logger.iForImModule("demo delay message module: middle");
		for (Entry<String, XingeMsgProtocal> item : othersHashMap.entrySet()) {
			OfflineData temp = mHashMap.get(item.getKey());

			if (temp == null) {
				// 没有对应会话数据的消息直接处理
				Logger.iForImModule("demo delay message module: before process message:"+item.getValue().getPacketID());
				MessageListener.getInstance().processPacket(item.getValue());
				Logger.iForImModule("demo delay message module: after process message"+item.getValue().getPacketID());
				continue;
			}

			ArrayList<XingeMsgProtocal> messageList = temp.getMessages();

			if (messageList != null) {
				messageList.add(item.getValue());
			}
		}
		Logger.iForImModule("demo delay message module: over ");
		// for one by one
		Iterator<Entry<String, OfflineData>> iterator = mHashMap
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, OfflineData> item = iterator.next();

			ArrayList<XingeMsgProtocal> list = item.getValue().getMessages();
			if (list != null) {
				for (XingeMsgProtocal iq : list) {
					MessageListener.getInstance().processPacket(iq);
				}
			}
			for (IOfflineRefresh iOfflineRefresh : iRefCallbacks) {
				iOfflineRefresh.offlineRefresh(getRoomIdByType(
						item.getValue().getType(), item.getKey()));
			}
		}
		Logger.iForImModule("demo delay message module: after call back ");
		for (IOfflineRefresh iOfflineRefresh : iRefCallbacks) {
			iOfflineRefresh.offlineRefresh("");
		}
		othersHashMap.clear();
		mHashMap.clear();
	}

	private static String getRoomIdByType(String type, String name) {
		String result = null;
		if (!StringUtils.isNullOrEmpty(type)) {//判空
			if (type.equals("chat")) {
				if (name.contains("feedback.chat.example")) {
					result = "feedback.chat.example(SYSTEM_TEAM)";
				} else {
					result = name + "(NATIVE)";
				}
			} else if (type.equals("groupchat")) {
				result = name.replace("@conference.chat.example", "");
			} else if (type.equals("bulletin")) {
				result = name.replace("@bulletin.chat.example", "");
			}
		}
		return result;
	}

	public static void handleOthersMsg(HashMap<String, XingeMsgProtocal> othersHashMap) {
		for (OfflineData item : OfflineDataManager.getInstance().mOfflineDatas) {
			if ("others".equalsIgnoreCase(item.type)) {
				ArrayList<XingeMsgProtocal> pks = item.messages;
				if (pks != null) {
					UserInfoUpdate userInfoUpdate = new UserInfoUpdate();
					for (XingeMsgProtocal packet : pks) {

						IXingePacketExtension extension = packet
								.getPacketExtension();
						if (extension != null
								&& extension instanceof ReadSyncMessage) {
							othersHashMap.put(
									((ReadSyncMessage) extension)
											.getConversation(), packet);// by roomID
							continue;
						}
						RoomManager.getInstance().processPacket(packet);// deal with source about roomIq
						XingeRosterManager.getInstance().processPacket(packet);
						userInfoUpdate.processPacket(packet);
						if (packet.isRead && packet.messagePacketId != null) {
							MessageListener.getInstance().processPacket(packet);
						}
						if ((packet.applicationNode != null)) {
							MessageListener.getInstance().processPacket(packet);
						}
						IXingePacketExtension aExtension = packet
								.getPacketExtension();
						if (aExtension != null
								&& aExtension instanceof RemovalMessage) {
							MessageListener.getInstance()
									.processPacket(packet);// handle removal
						}
						if (aExtension != null
								&& (aExtension instanceof RoomStoreAddMessage || aExtension instanceof RoomStoreRemoveMessage)) {
							MessageListener.getInstance()
									.processPacket(packet);// handle relative
							// to store
						}
					}
				}
			}
		}
	}

	public static void initNotifyListener(IShowNotification iNotification) {
		iCallback = iNotification;
	}

	public static void initOfflineRefreshListener(
			IOfflineRefresh iOfflineRefresh) {
		if (!iRefCallbacks.contains(iOfflineRefresh)) {
			iRefCallbacks.add(iOfflineRefresh);
		}
	}

	public static void notifyOfflineData() {
		Logger.iForImModule("demo delay message module: notifyOfflineData ");
		for (OfflineData item : OfflineDataManager.getInstance().mOfflineDatas) {

			if (item.type.equalsIgnoreCase("groupchat") ||item.type.equalsIgnoreCase("chat")
				|| item.type.equalsIgnoreCase("bulletin") || item.type.equalsIgnoreCase("masschat")) {
				int value = item.getMessages() != null ? item.getMessages().size() : 0;
				if (value != 0) {
					Logger.iForImModule("demo delay message module: before from packet ");
					XingeMessage lastMessage = XingeMessage
							.fromPacket(item.getMessages().get(value - 1));// last
					// message
					Logger.iForImModule("demo delay message module: after from packet ");
					String roomId = getRoomIdByType(item.type,
							item.conversation);
					if (!StringUtils.isNullOrEmpty(roomId)) {//判空
						lastMsgByrIDMap.put(roomId, lastMessage);
					}
				}
			}
		}
		Logger.iForImModule("demo delay message module: notifyOfflineData middle ");
		Iterator<Entry<String, XingeMessage>> iterator = lastMsgByrIDMap
				.entrySet().iterator();
		while (iterator.hasNext()) {
			Entry<String, XingeMessage> item = iterator.next();
			String roomId = item.getKey().toString();
			XingeMessage lastMessage = item.getValue();
			Logger.iForImModule("demo delay message module: last message handle body is :"+lastMessage.getBody());
			if (iCallback != null) {
				DBChatMessage dbChatMessage = ImDbFacade
						.queryChatMessageByMessageId(lastMessage.getMessageId());
				if (dbChatMessage != null
						&& "require".equalsIgnoreCase(dbChatMessage.getType()
								.name())) {// 是否为撤回消息
					String body = dbChatMessage.getAttribute4();
					if(body==null){
						body = "";
					}
					lastMessage.setBody(XingeConnectContext.getAppContext()
							.getString(R.string.removal_message, body));// 如果为撤回消息那么显示成撤回消息的提示
				}
				iCallback.ShowNotificationFuc(roomId, lastMessage);
			}
		}
		lastMsgByrIDMap.clear();
		Logger.iForImModule("demo delay message module: delay message handle over ");
	}

	public static void removeOfflineRefreshListener(
			IOfflineRefresh iOfflineRefresh) {
		iRefCallbacks.remove(iOfflineRefresh);
	}

	public static void setMsgDelay(boolean isDelay) {
		for (IOfflineRefresh item : iRefCallbacks) {
			item.isMessageDelayState(isDelay);
		}
	}

	public static void storeAllOfflineDataSize() {
		for (OfflineData item : OfflineDataManager.getInstance().mOfflineDatas) {
			if (!item.type.equalsIgnoreCase("others")) {// signal match, not
				// others
				ChatConstant.getAllUnReadNumFromServer += Integer
						.parseInt(item.unread);
				Logger.iForImModule("demo delay message module: ChatConstant.getAllUnReadNumFromServer :"+ChatConstant.getAllUnReadNumFromServer);
				SaveDelayMsgByRoomId(item.type, item.conversation, item.count,
						item.unread);
			}
		}
		RemovalMessageHandler.revokeCount.clear();
	}

}
