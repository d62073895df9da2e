/*
 * Builds the GET request for the roster list, sent to profile.chat.example with class "roster" and
 * method "list", with a version value in its body.
 */
package com.ixlerix.connect.channel.protocal.iq.addFriend;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class RosterListRequireIQ extends XingeIQProcotal {
	
    public final static String ClassName = "roster";
    public final static String MethodName = "list";
    
    /**
     * This field hides the base class's version. The body's version element carries the
     * constructor value, while the action's version attribute and getVersion stay "1.0".
     */
    private String version;
    
    public RosterListRequireIQ(String version){
    	this.version = version;
		this.setTo("profile.chat.example");
		init();
    }

		private void init() {
			className = RosterListRequireIQ.ClassName;
			methodName = RosterListRequireIQ.MethodName;
		}

	@Override
	public IQ.Type getType() {
		return IQ.Type.GET;
	}

	@Override
	public String getXml() {
		final StringBuilder buf = new StringBuilder();
		buf.append("<version>").append(version).append("</version>");
		return buf.toString();
	}

	@Override
	public IQ parseIQ(final XmlPullParser parser) {
		return null;
	}

}
