/*
 * Lists the kinds of push notification. Each kind has a short dotted type and a long alias, and
 * the alias also serves as its broadcast action. fromString maps an incoming string to a kind by
 * either name, ignoring case. equalsByName compares with case.
 */
package com.ixlerix.connect.base.notification;

import com.ixlerix.connect.base.util.Logger;

public enum XingePushNotificationType {
	/**动态模块：组织通知**/
	IncomingOrganization("c.x.n.i.o", "com.ixlerix.notification.cms"),

	/**动态模块：来电**/
	IncomingCall("c.x.n.i.c", "com.ixlerix.notification.incoming.call"), 

	/**动态模块：电话动态**/
	MissedCall("c.x.n.m.c", "com.ixlerix.notification.missed.call"), 

	/**动态模块：电话动态**/
	MisssedCallSocial("c.x.n.m.s.c", "com.ixlerix.notification.missed.social.call"), 

	/**动态模块：收到新的消息**/
	IncomingMessage("c.x.n.i.m", "com.ixlerix.notification.incoming.message"),

	/**动态模块：用户更新信息**/
	ProfileUpdate("c.x.n.p.u","com.ixlerix.notification.profile.update"),
	
	/**动态模块：添加朋友请求**/
	NOTIFYADD("c.x.n.n.a","com.ixlerix.notification.notify.add"),
	/**动态模块：添加好友通知**/
	FRIENDADD("c.x.n.f.a","com.ixlerix.notification.friend.add"),
	/**动态模块：删除好友通知**/
	FRIENDDELETE("c.x.n.f.d","com.ixlerix.notification.friend.delete"),
	
	CreateRoomComplete("c.x.n.n.c","com.ixlerix.notification.notify.complete"),
	
	CreateRoomCompleteByChatRoom("c.x.n.n.c.c","com.ixlerix.notification.notify.chatroom,complete"),

	/**动态模块：通知信息**/
	XingeAssistantMsg("c.x.m.c","com.ixlerix.message.cms"),

	XingeAssistantWelcomeMsg("c.x.c.r.w","com.ixlerix.cms.reg.welcome"),

	/**动态模块：未知信息**/
	UNKNOWN("c.x.n.unknown", "com.ixlerix.notification.unknown"),
	
	AffairPost("c.x.n.a.p", "com.ixlerix.notiffication.affair.post"),
	
	AffairUpdate("c.x.n.a.u","com.ixlerix.notiffication.affair.update"),
	
	AffairRead("c.x.n.a.r.d","com.ixlerix.notiffication.affair.read"),
	
	AffairReply("c.x.n.a.r.p","com.ixlerix.notiffication.affair.reply");
	
	
	/**
	 * All type and alias values are distinct, so fromString finds at most one match.
	 */
	private String type = null;
	private String alias = null;
	
	public static XingePushNotificationType fromString(String type) {
		for (XingePushNotificationType t : XingePushNotificationType.values()) {
			// For example, "COM.IXLERIX.NOTIFICATION.CMS" matches the alias of
			// IncomingOrganization. A null type matches nothing, because equalsIgnoreCase(null) is
			// false.
			if (t.type.equalsIgnoreCase(type) || t.alias.equalsIgnoreCase(type)) {
				return t;
			}
		}
		// A string that matches no kind is logged and mapped to UNKNOWN rather than causing an
		// error, so callers always get a value.
		Logger.iForImModule("No such notification:" + type);
		return UNKNOWN;
	}

	XingePushNotificationType(String type, String alias) {
		this.type = type;
		this.alias = alias;
	}
	
	/**
	 * Unlike fromString, this check is case-sensitive, and a null name returns false.
	 */
	public boolean equalsByName(String name) {
		return getName().equals(name) || getAlias().equals(name);
	}

	public String getAlias() {
		return alias;
	}

	public String getBroadCastAction() {
		return alias;
	}

	public String getName() {
		return type;
	}
}
