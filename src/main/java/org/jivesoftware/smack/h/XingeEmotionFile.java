package org.jivesoftware.smack.h;

import com.ixlerix.connect.base.util.XingeStringUtils;

public class XingeEmotionFile {
	/**
	 * 表情
	 */
	public String b;
	
	/**
	 * 表情名字
	 */
	public String a;
	
	/**
	 * 表情link
	 */
	public String c;
	
	public String toXML(){
		
		StringBuilder builder = new StringBuilder();
		builder.append("<file ");
		// mime-type is written only when b is set: emotion/link if c is also set, else
		// emotion/prset; c itself is never written.
		if(b!=null){
			if(c!=null){
				builder.append(" mime-type=\"").append("emotion/link").append("\"");
			}else{
			builder.append(" mime-type=\"").append("emotion/prset").append("\"");
			}
		}
		
		if(a!=null){
			builder.append(" name=\"").append(XingeStringUtils.escapeForXML(a)).append("\"");
		}
		builder.append("/>");
		return builder.toString();
	}
}
