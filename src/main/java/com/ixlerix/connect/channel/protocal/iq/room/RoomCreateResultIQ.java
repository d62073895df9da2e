package com.ixlerix.connect.channel.protocal.iq.room;

import com.ixlerix.connect.channel.protocal.ActionFields;
import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;
import java.io.IOException;
import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Answer to RoomCreateSetIQ: the id of the room the server created.
 */
public class RoomCreateResultIQ extends XingeIQProcotal {

	public static final String ClassName = "room";
	public static final String MethodName = "add";

	private String id;

	public RoomCreateResultIQ() {
		super();
		className = ClassName;
		methodName = MethodName;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Override
	public IQ.Type getType() {
		return IQ.Type.RESULT;
	}

	@Override
	public String getXml() {
		StringBuilder buffer = new StringBuilder();
		ActionFields.append(buffer, "id", id);
		return buffer.toString();
	}

	/**
	 * Reads the fields up to the closing action tag into this instance and returns it.
	 */
	@Override
	public IQ parseIQ(XmlPullParser parser) throws IOException, XmlPullParserException {
		id = ActionFields.read(parser, "id").get("id");
		return this;
	}
}
