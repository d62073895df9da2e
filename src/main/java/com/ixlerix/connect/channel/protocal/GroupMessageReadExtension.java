/*
 * Builds a read/add action XML that reports, per conversation, one message id taken from the map
 * given at construction.
 */
package com.ixlerix.connect.channel.protocal;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.jivesoftware.smack.h.IXingePacketExtension;

public class GroupMessageReadExtension implements IXingePacketExtension{
	
	public HashMap<String, String> toPacketIdMap;
	
	public GroupMessageReadExtension(HashMap<String, String> toPacketIdMap){
		this.toPacketIdMap =toPacketIdMap;
	}

	/**
	 * Class and method names are fixed as read and add, so both setters ignore their argument.
	 */
	@Override
	public void setClassName(String className) {
		
	}

	@Override
	public String getClassName() {
		return "read";
	}

	@Override
	public void setMethodName(String methodName) {
		
	}

	@Override
	public String getMethodName() {
		return "add";
	}

	@Override
	public String getXml() {
		StringBuilder builder = new StringBuilder();
		builder.append("<action class=\"").append(getClassName()).append("\" method=\"").append(getMethodName()).append("\">");
		builder.append("<list>");
		// One object per map entry, with the key as conversation and the value as msgid; order
		// follows HashMap iteration and is not fixed, and an empty map gives an empty list.
		Set<Map.Entry<String, String>> set = this.toPacketIdMap.entrySet();
		for (Map.Entry<String, String> entry : set) {
			builder.append("<object>");
			builder.append("<conversation>").append(entry.getKey()).append("</conversation>");
			builder.append("<msgid>").append(entry.getValue()).append("</msgid>");
			builder.append("</object>");
		}
		builder.append("</list>");
		builder.append("</action>");
		return builder.toString();
	}

	@Override
	public String getVersion() {
		return "1.0";
	}

}
