/*
 * Builds a message fragment: a file element holding the escaped body, an optional forward block,
 * then a title element.
 */
package org.jivesoftware.smack.h;

import com.ixlerix.connect.base.util.XingeStringUtils;

public class XingeHtml
{
	/**
	 * 文件内容
	 */
	public String body;
	/**
	 * 转发来源
	 */
	public String source;
	/**
	 * 转发文件名称
	 */
	public String name;
	/**
	 * 转发标识，为"1"时写入转发信息
	 */
	public String forward;
	/**
	 * 消息文本
	 */
	public String title;
	
	
	public String toXML()
	{
	    StringBuilder builder = new StringBuilder();
	    builder.append("<file>");
	    // body and title are escaped with escapeForMessage only; source uses escapeForXML, and
	    // name uses both, with XML escaping first.
	    builder.append(XingeStringUtils.escapeForMessage(body));
	    builder.append("</file>");
	    // The forward block is written only when forward equals 1, ignoring case; a null forward skips it.
	    if((forward != null) && (forward.equalsIgnoreCase("1")))
	    {
	      builder.append("<forward>");
	      builder.append("<source>").append(XingeStringUtils.escapeForXML(source)).append("</source>");
	      builder.append("<name>").append(
	        XingeStringUtils.escapeForMessage(XingeStringUtils.escapeForXML(
	        this.name))).append("</name>");
	      builder.append("</forward>");
	    }
	    // The title element is always written last, after any forward block.
	    builder.append("<title>").append(XingeStringUtils.escapeForMessage(title)).append("</title>");
	    return builder.toString();
    }
}
