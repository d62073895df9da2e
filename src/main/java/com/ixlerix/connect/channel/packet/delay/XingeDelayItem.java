/*
 * Describes one offline-message counter entry as an item element with type, name and counter
 * attributes, and maps message types onto the DelayType enum, falling back to chat when a name has
 * no matching constant.
 */
package com.ixlerix.connect.channel.packet.delay;

import com.ixlerix.connect.base.util.Logger;

import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.PacketExtension;

public class XingeDelayItem implements PacketExtension{
	/**
	 * bulletion:消息类型
	 * name:uid
	 * counter:计数器
	 */
	public String type;
	public String name;
	public String counter;
	
	public enum DelayType
	{
	    chat, groupchat, bulletion, notification;
	    
	    //--------------------------------------------------------------------------------------------
	    // Factory
	    //--------------------------------------------------------------------------------------------
	    
	    protected static DelayType fromType(Message.Type type)
	    {
	        return fromString(type.name());
	    }
	    
	    /**
	     * Looks the string up with valueOf; an unknown name, or null, throws, is logged and yields
	     * chat, so this never returns null.
	     */
	    public static DelayType fromString(String delayTypeStr)
	    {
	        DelayType delayType = null;
	        
	        try
	        {
	            delayType = DelayType.valueOf(delayTypeStr);
	        }
	        catch (Exception e)
	        {
	            Logger.e(e.getMessage(), e);
	            delayType = DelayType.chat;
	        }
	        
	        return delayType;
	    }
	}

	@Override
	public String getElementName() {
		return null;
	}

	@Override
	public String getNamespace() {
		return null;
	}

	@Override
	public String toXML() {
		// Fields are appended as-is, so a null field is written as the text null.
		StringBuilder buf = new StringBuilder();
		buf.append("<item ");
		buf.append("type=\"").append(type).append("\"");
		buf.append(" name=\"").append(name).append("\"");
		buf.append(" counter=\"").append(counter).append("\"");
		buf.append(">");
		buf.append("</item>");
		return buf.toString();
	}
}
