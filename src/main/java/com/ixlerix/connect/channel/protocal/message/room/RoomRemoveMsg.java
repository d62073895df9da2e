package com.ixlerix.connect.channel.protocal.message.room;

import org.jivesoftware.smack.extension.a_2;
import org.jivesoftware.smack.extension.b_2;
import org.jivesoftware.smack.extension.j;
import org.xmlpull.v1.XmlPullParser;

/**
 * Marker for a room "remove" message; it carries no fields of its own.
 */
public class RoomRemoveMsg extends j  implements b_2 {
	public static final String ClassName="room";
	public static final String MethodName="remove";

	
	public RoomRemoveMsg(){
		init();
	}
	
	/**
	 * Copies the class/method pair into the inherited fields.
	 */
	private void init() {
		className=ClassName;
		methodName=MethodName;
	}
	
	@Override
	public String getXml() {
		return null;
	}

	@Override
	public a_2 parseExtension(XmlPullParser parser) {
		RoomRemoveMsg msg = this;		
		return msg;
	}

}
