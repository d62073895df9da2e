/*
 * Builds the child XML of a jabber:iq:last reply: a query element whose seconds attribute carries
 * the value given to setSeconds. The Android XmlSerializer writes into a StringWriter, so
 * setSeconds must be called before getChildElementXML for the value to appear.
 */
package com.ixlerix.connect.channel.packet.lastactivity;

import android.util.Xml;

import com.ixlerix.connect.channel.packet.XingeIQ;
import com.ixlerix.connect.base.util.Logger;

import java.io.StringWriter;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlSerializer;

public class LastActivityResponse extends XingeIQ {
	/**
	 * Defaults to 0, so a reply built without setSeconds reports zero seconds.
	 */
	private long seconds = 0;
	public LastActivityResponse(){
		
	}
	
	public LastActivityResponse(IQ clearRequest) {
		super(clearRequest);
	}

	@Override
	public String getChildElementXML() {
		XmlSerializer serializer = Xml.newSerializer();
		StringWriter writer = new StringWriter();
	
		try {
			serializer.setOutput(writer);
			
			serializer.startTag("jabber:iq:last",
					"query");
			serializer.attribute("", "seconds",
					String.valueOf(seconds));
			Logger.i("lastActivity seconds ="+seconds);
			serializer.endTag("jabber:iq:last",
					"query");
			serializer.flush();
		} catch (Exception e) {
			// If serializing fails, the error is logged and whatever text the writer already holds
			// is returned instead.
			Logger.e(e.getMessage(), e);
		}
		return writer.toString();
	}
	public long getSeconds() {
		return seconds;
	}
	public void setSeconds(long seconds) {
		this.seconds = seconds;
	}

}
