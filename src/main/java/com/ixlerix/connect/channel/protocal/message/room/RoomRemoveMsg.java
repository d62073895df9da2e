/*
 * Room-removal message extension tagged with class "room" and method "remove", which also serves
 * as its own provider.
 */
package com.ixlerix.connect.channel.protocal.message.room;

import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.IXingePacketExtensionProvider;
import org.jivesoftware.smack.h.AbstractXingePacketExtension;
import org.xmlpull.v1.XmlPullParser;

public class RoomRemoveMsg extends AbstractXingePacketExtension  implements IXingePacketExtensionProvider {
	public static final String ClassName="room";
	public static final String MethodName="remove";

	
	/**
	 * Sets the class and method tags, so every instance identifies itself as room/remove.
	 */
	public RoomRemoveMsg(){
		init();
	}
	
	private void init() {
		className=ClassName;
		methodName=MethodName;
	}
	
	@Override
	public String getXml() {
		return null;
	}

	@Override
	public IXingePacketExtension parseExtension(XmlPullParser parser) {
		return this;
	}

}
