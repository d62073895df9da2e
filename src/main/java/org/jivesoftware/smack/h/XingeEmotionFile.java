package org.jivesoftware.smack.h;

import com.ixlerix.connect.base.util.XingeStringUtils;

public class XingeEmotionFile {
	/**
	 * 表情
	 */
	public String type;
	
	/**
	 * 表情名字
	 */
	public String name;
	
	/**
	 * 表情link
	 */
	public String url;
	
	public String toXML(){
		
		StringBuilder builder = new StringBuilder();
		builder.append("<file ");
		// mime-type is written only when type is set: emotion/link if url is also set, else
		// emotion/prset; url itself is never written.
		if(type!=null){
			if(url!=null){
				builder.append(" mime-type=\"").append("emotion/link").append("\"");
			}else{
			builder.append(" mime-type=\"").append("emotion/prset").append("\"");
			}
		}
		
		if(name!=null){
			builder.append(" name=\"").append(XingeStringUtils.escapeForXML(name)).append("\"");
		}
		builder.append("/>");
		return builder.toString();
	}
}
