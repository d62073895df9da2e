/*
 * Builds the SET request for the alert update call, carrying one jid's alert, information, sound
 * and vibrate settings. The constructor sets the inherited className and methodName, fixes
 * terminal to "2" and sets the recipient through Smack's setTo; getXml then serializes the six
 * fields.
 */
package com.ixlerix.connect.channel.protocal.iq.msgReminder;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class AlertUpdateSetIQ extends XingeIQProcotal 
{
	private String jid;
	private String terminal;
	private String alert;	
	private String information;
	private String sound;
	private String vibrate;
	
	public AlertUpdateSetIQ(String jid, String alert, String information,
			String sound, String vibrate) {
		super();
		init();
		this.jid = jid;
		this.terminal = "2";
		this.alert = alert;
		this.information = information;
		this.sound = sound;
		this.vibrate = vibrate;
		this.setTo("profile.server.example");
	}
	
	private void init()
	{
		className = ClassName;
		methodName = MethodName;
	}
	

	@Override
	public IQ.Type getType() 
	{
		return IQ.Type.SET;
	}

	@Override
	public String getXml() 
	{
		StringBuilder xmlData = new StringBuilder();
		
		// Fields go out in the order jid, terminal, alert, information, sound, vibrate, and any
		// field equal to the empty string is left out; e.g. jid "a", alert "1" and the rest empty
		// give "<jid>a</jid><terminal>2</terminal><alert>1</alert>".
		if(!"".equalsIgnoreCase(jid))
		{
			xmlData.append("<jid>").append(jid).append("</jid>");
		}
		if(!"".equalsIgnoreCase(terminal))
		{
			xmlData.append("<terminal>").append(terminal).append("</terminal>");
		}
		if(!"".equalsIgnoreCase(alert))
		{
			xmlData.append("<alert>").append(alert).append("</alert>");
		}
		if(!"".equalsIgnoreCase(information))
		{
			xmlData.append("<information>").append(information).append("</information>");
		}
		if(!"".equalsIgnoreCase(sound))
		{
			xmlData.append("<sound>").append(sound).append("</sound>");
		}
		if(!"".equalsIgnoreCase(vibrate))
		{
			xmlData.append("<vibrate>").append(vibrate).append("</vibrate>");
		}
		return xmlData.toString();
	}

	@Override
	public IQ parseIQ(XmlPullParser parser) 
	{
		return null;
	}
	
	
	public static final String ClassName = "alert";
	public static final String MethodName = "update";
}
