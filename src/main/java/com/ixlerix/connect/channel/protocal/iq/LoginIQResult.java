/*
 * Models the server's reply to a user login and reads the server's date from it. parseIQ walks the
 * parser events up to the closing action tag or the end of the document. It stores the date tag's
 * value as a long and hands it to XingeDateUtil. getXml writes that same value back as a date
 * element, and the base class wraps it in an action element with class "user" and method "login".
 */
package com.ixlerix.connect.channel.protocal.iq;

import com.ixlerix.connect.base.util.XingeDateUtil;

import java.io.IOException;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * 此类表示用户登录成功以后，服务器回应的IQ包。 它主要用来头部的日期时间信息的解析和表示。
 */
public class LoginIQResult extends XingeIQProcotal {

	public static final String ClassName = "user";
	public static final String MethodName = "login";
	private long mDate;

	public LoginIQResult() {
		super();
		init();
	}

	private void init() {
		className = LoginIQResult.ClassName;
		methodName = LoginIQResult.MethodName;
	}

	public long getTime() {
		return mDate;
	}

	@Override
	public IQ.Type getType() {
		return IQ.Type.RESULT;
	}

	@Override
	public String getXml() {
		final StringBuilder buf = new StringBuilder();
		buf.append("<date>").append(mDate).append("</date>");

		return buf.toString();
	}

	@Override
	public IQ parseIQ(final XmlPullParser parser) throws IOException,
			XmlPullParserException {

		// The loop checks the parser's current event before advancing, so a tag the parser already
		// sits on is still handled.
		while (true) {
			final int eventType = parser.getEventType();
			if (eventType == XmlPullParser.START_TAG) {
				final String name = parser.getName();
				if ("action".equals(name)) {

				} else if ("date".equalsIgnoreCase(name)) {
					// 记录与服务器的时间差
					mDate = Long.parseLong(parser.nextText());
					XingeDateUtil.setDifferentTime(mDate);
				}
			} else if (eventType == XmlPullParser.END_TAG) {
				final String name = parser.getName();
				if ("action".equalsIgnoreCase(name)) {
					break;
				}
			} else if (eventType == XmlPullParser.END_DOCUMENT) {
				break;
			}
			parser.next();
		}
		return this;
	}

	public void setTime(final long time) {
		mDate = time;
	}
}
