/*
 * Builds the body of a SET request in the "member"/"add" action. Callers queue Item entries with
 * add, and getXml then writes them out as a list of object elements, one per item.
 */
package com.ixlerix.connect.channel.protocal.iq.roomManage;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;
import com.ixlerix.connect.channel.protocal.message.room.MemberAdd.Item;

import java.util.ArrayList;

import com.ixlerix.connect.base.util.XingeStringUtils;
import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class MemberAddSetIQ extends XingeIQProcotal {
	
	public static final String ClassName = "member";
	public static final String MethodName = "add";
	
	/**
	 * Items are kept and written in the order they were added. getItems returns this same list, so
	 * changes made through it show up in the next getXml.
	 */
	private ArrayList<Item> mItems = new ArrayList<Item>();
	
	public MemberAddSetIQ() {
		init();
	}
	
	private void init() {
		className = ClassName;
		methodName = MethodName;
	}
	
	public void add(Item item) {
		mItems.add(item);
	}
	
	public ArrayList<Item> getItems() {
		return mItems;
	}
	
	@Override
	public IQ.Type getType() {
		return IQ.Type.SET;
	}

	@Override
	public String getXml() {
		StringBuilder sb = new StringBuilder();
		// With no items the body is an empty string, not an empty list element.
		if (!mItems.isEmpty()) {
			sb.append("<list>");
			for (Item item : mItems) {
				sb.append("<object>");
				if (null != item.receiver) {
					sb.append("<receiver>").append(item.receiver).append("</receiver>");
				}
				// A receivername element is always written, empty when the name is null, and the
				// name is escaped for message text; receiver and role are written only when
				// non-null and are not escaped.
				if (null != item.receiverName) {
					sb.append("<receivername>")
					  .append(XingeStringUtils.escapeForMessage(item.receiverName))
					  .append("</receivername>");
				} else {
					sb.append("<receivername>").append("").append("</receivername>");
				}
				if (null != item.role) {
					sb.append("<role>").append(item.role).append("</role>");
				}
				sb.append("</object>");
			}
			sb.append("</list>");
		}
		return sb.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser){
		return null;
	}

}
