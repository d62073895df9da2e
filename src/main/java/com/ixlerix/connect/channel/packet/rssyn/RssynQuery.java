/*
 * Builds a SET IQ, addressed to the read-status sync server, that reports one message as read. The
 * message's id, session id, type and timestamp are written as attributes of a single item. All
 * four values are set through setters before getChildElementXML runs.
 */
package com.ixlerix.connect.channel.packet.rssyn;

import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.base.util.Logger;

import org.jivesoftware.smack.packet.IQ;

public class RssynQuery extends XingeIQ {

	/**
	 * Only the no-argument constructor applies this recipient, together with the SET type.
	 */
	private static final String RSSYN_SERVER = "rssyn.corp.example";

	private String messageId;
	private String sessionId;
	private String timeStamp;
	private String queryType;

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getTimeStamp() {
		return timeStamp;
	}

	public void setTimeStamp(String timeStamp) {
		this.timeStamp = timeStamp;
	}

	public String getQueryType() {
		return queryType;
	}

	public void setQueryType(String queryType) {
		this.queryType = queryType;
	}

	public RssynQuery() {
		setType(Type.SET);
		setTo(RSSYN_SERVER);
	}

	public RssynQuery(IQ originPacket) {
		super(originPacket);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"com.ixlerix.read.status.syn\">");
		buf.append("<action method=\"read\">");
		// Values are appended as given, so a field left unset appears as the literal text null,
		// for example id="null".
		buf.append("<item ");
		buf.append("id=\"");
		buf.append(messageId);
		buf.append("\" ");
		buf.append("sessionid=\"");
		buf.append(sessionId);
		buf.append("\" ");
		buf.append("type=\"");
		buf.append(queryType);
		buf.append("\" ");
		buf.append("timestamp=\"");
		buf.append(timeStamp);
		buf.append("\"/>");
		buf.append("</action>");
		buf.append("</query>");

		Logger.d("com.ixlerix.read.status.syn:" + buf.toString());

		return buf.toString();
	}

}
