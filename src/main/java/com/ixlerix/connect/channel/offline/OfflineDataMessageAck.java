/*
 * Builds a count/update action XML that lists, for each OfflineAckData entry, its conversation,
 * type, start time, end time and optional echo count. The constructor stores the list and flag and
 * calls init to set the inherited class and method names. getXml later reads the same list and
 * flag to write the elements, and parseExtension returns null.
 */
package com.ixlerix.connect.channel.offline;

import java.util.List;

import org.jivesoftware.smack.h.IXingePacketExtension;
import org.jivesoftware.smack.h.IXingePacketExtensionProvider;
import org.jivesoftware.smack.h.AbstractXingePacketExtension;
import org.xmlpull.v1.XmlPullParser;

public class OfflineDataMessageAck extends AbstractXingePacketExtension implements IXingePacketExtensionProvider{
	
	public static final String ClassName = "count";
	public static final String MethodName = "update";
	/**
	 * When true, getXml appends one extra object, whose only child is type others, after all the
	 * entries.
	 */
	public boolean mHasOthers ;
	
	private List<OfflineAckData> mData;
	
	public OfflineDataMessageAck(List<OfflineAckData> data , boolean hasOthers){
		super();
		init();
		mData = data;
		mHasOthers = hasOthers;
	}
	
	
	private void init(){
		className = ClassName;
		methodName = MethodName;
	}
	
	@Override
	public IXingePacketExtension parseExtension(XmlPullParser parser)  {
		return null;
	}

	@Override
	public String getXml() {
		
		StringBuilder builder = new StringBuilder();
		builder.append("<action class=\"" + ClassName + "\" method=\"" + MethodName + "\">");
		builder.append("<list>");
		// mData must be non-null; an empty list with mHasOthers false yields an empty list
		// element.
		for (OfflineAckData offlineAckData : mData) {
			builder.append("<object>");
			
				builder.append("<conversation>").append(offlineAckData.conversation).append("</conversation>");

			builder.append("<type>").append(offlineAckData.type).append("</type>");

			builder.append("<starttime>").append(offlineAckData.startTime).append("</starttime>");

			builder.append("<endtime>").append(offlineAckData.endTime).append("</endtime>");
			// A null echocount drops the element entirely instead of writing an empty one.
			if(offlineAckData.echocount != null){
			builder.append("<echocount>").append(offlineAckData.echocount).append("</echocount>");
			}
			builder.append("</object>");
			
		}
		
		if (mHasOthers){
			builder.append("<object><type>others</type></object>");
		}
		builder.append("</list>");
		builder.append("</action>");
		
		return builder.toString();
	}
	
	
	

}
