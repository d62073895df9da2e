/*
 * Holds the RESULT reply to the user list request as items with jid, name, avatar and signature.
 * parseIQ walks the pull parser from its current event, creates one item per <object>, fills
 * fields from the child elements, and returns itself. getXml writes the same items back in the
 * same tag layout. The item list is created once and cleared at the start of each parse, so
 * reusing an instance replaces the earlier results.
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
 * 用户jid 列表请求IQ 结果回执
 * 
 * 
 */
public class UserJidResultIQ extends XingeIQProcotal {

	public static final String ClassName = "user";
	public static final String MethodName = "list";

	private List<UserJidResultItem> mItems = new ArrayList<UserJidResultItem>();
	
	/** 初始化ClassName & MethodName */
	private void init() {
		className = UserJidResultIQ.ClassName;
		methodName = UserJidResultIQ.MethodName;
	}

	public UserJidResultIQ() {
		super();
		init();
		
	}

	/**
	 * Returns the live list, not a copy, and a later parse clears and refills it.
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
		// The <list> wrapper is always written, so no items give <list></list>. jid and name are
		// always emitted, while avatar and signature appear only when non-null.
		if(mItems !=null && !mItems.isEmpty()){
			for(UserJidResultItem item :mItems){
				buffer.append("<object>");
				buffer.append("<jid>").append(item.jid).append("</jid>");
				buffer.append("<name>").append(item.name).append("</name>");
				if(item.avatar!=null){
					buffer.append("<avatar>").append(item.avatar).append("</avatar>");
				}
				if(item.signature!=null){
					buffer.append("<signature>").append(item.signature).append("</signature>");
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
	public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
		// Cleared first so that a second parse on the same instance does not append to the earlier
		// items.
		mItems.clear();
		UserJidResultItem item = null;
		while (true) {
			int eventType = parser.getEventType();
			if (eventType == XmlPullParser.START_TAG) {
				String tagName = parser.getName();

				if ("action".equals(tagName) || "list".equals(tagName)) {
					// <action className ="user" >
					// <list methodName ="list">
					// Nothing to do.
				} else if ("object".equalsIgnoreCase(tagName)) {
					// <object>
					item = new UserJidResultItem();
					mItems.add(item);
				} else if ("jid".equalsIgnoreCase(tagName)) {
					// nextText reads the element's text and leaves the parser on its end tag, so
					// the next() at the bottom of the loop moves past that tag.
					item.jid = parser.nextText();
				}   else if ("name".equalsIgnoreCase(tagName)) {
					item.name = parser.nextText();
				}  else if ("avatar".equalsIgnoreCase(tagName)) {
					item.avatar = parser.nextText();
				} else if ("signature".equalsIgnoreCase(tagName)) {
					item.signature = parser.nextText();
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				String tagName = parser.getName();
				// Only the closing action tag or the end of the document ends the loop, and
				// closing object and list tags are passed over.
				if ("action".equalsIgnoreCase(tagName)) {
					break;
				}
			} else if(eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			parser.next();
		}
		return this;
	}

	public static class UserJidResultItem {
		//用户的jid,可以根据jid 获取用户的状态
		public String jid;
		//用户的name
		public String name;
		//用户的头像
		public String avatar;
		//用户的签名
		public String signature;
	}
}
