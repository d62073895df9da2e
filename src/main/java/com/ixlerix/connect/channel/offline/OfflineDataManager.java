/*
 * Drives the offline-message fetch: startOfflineMessage sends an OfflineGetIQ, and on an
 * OfflineResultIQ its callback builds acks from the parsed conversations, runs the
 * OfflineDataExecuteProxy steps with the delay flag set around them, sends the acks and reports
 * completion. parser fills the shared singleton state (message count, user count and conversation
 * list), and getXml writes it back out. The callback reads that state through getInstance, so it
 * must be parsed before complete runs.
 */
package com.ixlerix.connect.channel.offline;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.base.IOfflineMessageCallBack;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.connect.channel.chat.XingeMessage.MessageType;
import com.ixlerix.connect.channel.protocal.iq.offline.OfflineGetIQ;
import com.ixlerix.connect.channel.protocal.iq.offline.OfflineResultIQ;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import org.jivesoftware.smack.XMPPException;
import org.jivesoftware.smack.h.XingeMsgProtocal;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class OfflineDataManager {
	public String usercount;
	public String messagecount;

	/**
	 * Shared with the callback and the ack container; cleared at the start of every parse.
	 */
	public LinkedList<OfflineData> mOfflineDatas = new LinkedList<OfflineData>();
	public IOfflineMessageCallBack mCallBack;
	private OfflineDataManager() {
	}

	private static OfflineDataManager mInstance;

	/**
	 * Created lazily on the first call; every caller shares the one instance.
	 */
	public static OfflineDataManager getInstance() {
		if (mInstance == null) {
			mInstance = new OfflineDataManager();
		}
		return mInstance;
	}

	private void reset() {
		messagecount = "0";
		usercount = "0";
		mOfflineDatas.clear();
	}

	public void addListener(IOfflineMessageCallBack callBack) {
		this.mCallBack = callBack;
	}

	/**
	 * Each conversation is wrapped in an object element here because OfflineData.toXml omits it.
	 */
	public String getXml() {
		StringBuilder sb = new StringBuilder();
		sb.append("<messagecount>").append(messagecount).append("</messagecount>");
		sb.append("<usercount>").append(usercount).append("</usercount>");
		sb.append("<list>");
		if (mOfflineDatas != null) {
			for (OfflineData data : mOfflineDatas) {
				sb.append("<object>");
				sb.append(data.toXml());
				sb.append("</object>");
			}
		}
		sb.append("</list>");
		return sb.toString();
	}

	/**
	 * Resets both counts to "0" and empties the list first, so each response replaces the previous
	 * one. Object elements go to OfflineData.parser, which returns on their end tag; the loop ends
	 * at an action end tag or at document end.
	 */
	public void parser(XmlPullParser parser) throws IOException, XMPPException, XmlPullParserException {
		reset();
		while (true) {
			if (parser.getEventType() == XmlPullParser.START_TAG) {
				String tagName = parser.getName();
				if ("usercount".equals(tagName)) {
					usercount = parser.nextText();
				} else if ("messagecount".equalsIgnoreCase(tagName)) {
					messagecount = parser.nextText();
				} else if ("list".equalsIgnoreCase(tagName)) {

				} else if ("object".equalsIgnoreCase(tagName)) {
					OfflineData data = new OfflineData();
					data.parser(parser);
					mOfflineDatas.add(data);
				}
			} else if (parser.getEventType() == XmlPullParser.END_TAG) {
				if ("action".equalsIgnoreCase(parser.getName())) {
					return;
				}
			} else if (parser.getEventType() == XmlPullParser.END_DOCUMENT) {
				return;
			}
			parser.next();
		}
	}

	/**
	 * Sent as an offack message carrying OfflineDataMessageAck; with no channel the ack is dropped
	 * without a log.
	 */
	public void sendOfflineMessageAck(List<OfflineAckData> ackData, boolean hasOthers) {
		XingeMessage message = XingeMessage.newOutgoingMessage("", MessageType.offack);
		message.setTo("store.chat.example");
		message.setPacketType(MessageType.offack);
		message.setPacketExtension(new OfflineDataMessageAck(ackData, hasOthers));

		// 发送消息
		XingeChannel channel = XingeConnectImpl.getInstance().getChannel();
		if (channel != null) {
			channel.sendXingeMessage(message);
		}
	}

	public void startOfflineMessage() {
		XingeChannel channel = XingeConnectImpl.getInstance().getChannel();
		// Only a non-null channel with a valid user connection gets the request; otherwise it is
		// just logged and no callback fires.
		if (channel != null && channel.isValidUserConnection()) {
			channel.sendIQ(new OfflineGetIQ(), new OfflineMessageCallBack());
		} else {
			Logger.iForImModule("Channel is null or not connected or not valid connection");
		}
	}

	private static class OfflineMessageCallBack implements XingeIQCallback {

		@Override
		public void complete(String packetID, XingeIQ iq) {
			if (iq instanceof OfflineResultIQ) {
				Logger.iForImModule("demo delay message module: start delay module");
				String all =OfflineDataManager.getInstance().messagecount;//get all offline message delay num by the server
				String all2 =OfflineDataManager.getInstance().usercount;//get all offline roster num by the server
				if(!StringUtils.isNullOrEmpty(all)&&!StringUtils.isNullOrEmpty(all2)){//判空
					// Joins user count, message count and 1; for example usercount "3" and
					// messagecount "12" give "3,12,1".
					ChatConstant.DelayMsgNotification=all2+","+all+","+1;
				}
				// Acks are built here, before the proxy steps run, from the conversation list as
				// parsed.
				OfflineAckContainer messageContainer = new OfflineAckContainer(
						OfflineDataManager.getInstance().mOfflineDatas);
				messageContainer.initSendResultAck();
				OfflineDataExecuteProxy.setMsgDelay(true);
				// The same map instance is passed to handleOthersMsg and executeDetailMessage,
				// linking the two steps.
				HashMap<String, XingeMsgProtocal> othersHashMap = new HashMap<String, XingeMsgProtocal>(
						5);
				
				OfflineDataExecuteProxy.handleOthersMsg(othersHashMap);
				OfflineDataExecuteProxy.storeAllOfflineDataSize();
				OfflineDataExecuteProxy.executeDetailMessage(othersHashMap);
				OfflineDataExecuteProxy.setMsgDelay(false);
				OfflineDataExecuteProxy.notifyOfflineData();
				// The final ack goes out only after processing and notification finish.
				messageContainer.sendFinalResultAck();
				if (OfflineDataManager.getInstance().mCallBack != null) {
					OfflineDataManager.getInstance().mCallBack.onFinished();
				}
			}
		}

		@Override
		public void error(XingeIQ iq) {
			// On error no ack is sent, but the listener is still told the fetch finished.
			if (OfflineDataManager.getInstance().mCallBack != null) {
				OfflineDataManager.getInstance().mCallBack.onFinished();
			}
		}
	}
}
