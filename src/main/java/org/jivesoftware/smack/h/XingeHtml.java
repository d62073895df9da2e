package org.jivesoftware.smack.h;

import com.ixlerix.connect.base.util.XingeStringUtils;

public class XingeHtml
{
	/**
	 * 文件内容
	 */
	public String a;
	/**
	 * 转发来源
	 */
	public String c;
	/**
	 * 转发文件名称
	 */
	public String d;
	/**
	 * 转发标识，为"1"时写入转发信息
	 */
	public String b;
	/**
	 * 消息文本
	 */
	public String e;
	
	
	public String toXML()
	{
	    StringBuilder builder = new StringBuilder();
	    builder.append("<file>");
	    builder.append(XingeStringUtils.escapeForMessage(a));
	    builder.append("</file>");
	    // The forward block is written only when b equals 1, ignoring case; a null b skips it.
	    if((b != null) && (b.equalsIgnoreCase("1")))
	    {
	      builder.append("<forward>");
	      builder.append("<source>").append(XingeStringUtils.escapeForXML(c)).append("</source>");
	      // The name is XML-escaped first, then passed through escapeForMessage.
	      builder.append("<name>").append(
	        XingeStringUtils.escapeForMessage(XingeStringUtils.escapeForXML(
	        this.d))).append("</name>");
	      builder.append("</forward>");
	    }
	    // The title is always written, after the forward block when present.
	    builder.append("<title>").append(XingeStringUtils.escapeForMessage(e)).append("</title>");
	    return builder.toString();
    }
}
