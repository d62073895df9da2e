/*
 * Holds the RESULT reply to the status request as items carrying jid, presence, last, login and
 * terminal. parseIQ walks the pull parser from its current event to the closing action tag or the
 * end of the document. It creates an item per <object>, fills fields from the matching child tags,
 * and then returns itself. getXml writes the items back under one <list> and leaves out optional
 * fields that are null.
 */
package com.ixlerix.connect.channel.protocal.iq.userInfo;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 登录用户的状态回执信息
 * 
 * 
 */
public class UserStatusResultIQ extends XingeIQProcotal {

	public static final String ClassName = "status";
	public static final String MethodName = "detail";

	/**
	 * The nested item type here is a separate class from the one of the same name in the user list
	 * reply, and its fields differ.
	 */
	private List<UserJidResultItem> mItems = new ArrayList<UserJidResultItem>();

	/** 初始化ClassName & MethodName */
	private void init() {
		className = UserStatusResultIQ.ClassName;
		methodName = UserStatusResultIQ.MethodName;
	}

	public UserStatusResultIQ() {
		super();
		init();
	}

	/**
	 * Returns the live list, and a later parse clears and refills it.
	 */
	public List<UserJidResultItem> getItems() {
		return mItems;
	}

	/**
	 * 需要返回iq{@link org.jivesoftware.smack.packet.g}
	 * 
	 * @return iq
	 */
	@Override
	public IQ.Type getType() {
		return IQ.Type.RESULT;
	}

	/**
	 * 需要返回有效的xml 参与拼装
	 * 
	 * @return xml
	 */
	@Override
	public String getXml() {
		StringBuilder buffer = new StringBuilder();
		buffer.append("<list>");
		if (mItems != null && !mItems.isEmpty()) {
			for (UserJidResultItem item : mItems) {
				buffer.append("<object>");
				buffer.append("<jid>").append(item.jid).append("</jid>");
				// presence is always written, while last, terminal and login appear only when
				// non-null. Their order here need not match a received reply, because parseIQ
				// matches each tag by name in any order.
				buffer.append("<presence>").append(item.presence).append(
						"</presence>");
				if (item.last != null) {
					buffer.append("<last>").append(item.last).append("</last>");
				}
				if (item.terminal != null) {
					buffer.append("<terminal>").append(item.terminal).append("</terminal>");
				}
				if (item.login != null) {
					buffer.append("<login>").append(item.login).append("</login>");
				}
				buffer.append("</object>");
			}
		}
		buffer.append("</list>");
		return buffer.toString();
	}

	/**
	 * Parsing a iq and return a iq
	 * 
	 * @param parser
	 * @return IQ
	 */
	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		IQ iq = null;
		// Cleared first so that reparsing with the same instance replaces the items rather than
		// appending to them.
		mItems.clear();
		
		UserJidResultItem item = null;
		while (true) {
			int eventType = parser.getEventType();
			if (eventType == XmlPullParser.START_TAG) {
				String tagName = parser.getName();

				if ("action".equals(tagName) || "list".equals(tagName)) {
					// <action className ="status" >
					// <list methodName ="detail">
					// Nothing to do.
				} else if ("object".equalsIgnoreCase(tagName)) {
					// <object>
					item = new UserJidResultItem();
					mItems.add(item);
				} else if ("jid".equalsIgnoreCase(tagName)) {
					// nextText consumes the element text and stops on its end tag, which the
					// loop's next() then steps over.
					item.jid = parser.nextText();
				} else if ("presence".equalsIgnoreCase(tagName)) {
					item.presence = parser.nextText();
				} else if ("last".equalsIgnoreCase(tagName)) {
					item.last = parser.nextText();
				} else if ("login".equalsIgnoreCase(tagName)) {
					item.login = parser.nextText();
				} else if ("terminal".equalsIgnoreCase(tagName)) {
					item.terminal = parser.nextText();
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				String tagName = parser.getName();
				// Closing object and list tags do not stop the loop; only the action end tag or
				// the end of the document does.
				if ("action".equalsIgnoreCase(tagName)) {
					break;
				}
			} else if(eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			parser.next();
		}
		iq = this;
		return iq;
	}

	public static class UserJidResultItem {
		//用户的jid,可以根据jid 获取用户的状态
		public String jid;
		//用户在线状态
		public String presence;

		//用户的最后一次时间
		public String last;
		//登录时间
		public String login;
		//登录设备
		public String terminal;
	}
}
