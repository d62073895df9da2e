/*
 * Builds a GET request to the profile service for several users, turning a list of bare ids into a
 * <list> of <object><jid> entries. The list is kept by reference and read only when getXml runs,
 * so setmJids, or a change to the caller's list before sending, alters the body. parseIQ returns
 * null because this object is only sent.
 */
package com.ixlerix.connect.channel.protocal.iq.userInfo;

import com.ixlerix.connect.channel.protocal.iq.XingeIQProcotal;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;
import org.xmlpull.v1.XmlPullParser;

public class UserJidGetIQ extends XingeIQProcotal{

	public static final String ClassName = "user";
	public static final String MethodName = "list";
	
	private List<String> mJids;
	
	/** 初始化ClassName & MethodName */
	private void init() {
		className = UserJidGetIQ.ClassName;
		methodName = UserJidGetIQ.MethodName;
	}

	public UserJidGetIQ(List<String> list) {
		super();
		init();
		
		mJids = list;
		this.setTo("profile.im.example");
	}

	/**
	 * 需要返回iq{@link org.jivesoftware.smack.packet.g}
	 * 
	 * @return iq
	 */
	@Override
	public IQ.Type getType() {
		return IQ.Type.GET;
	}

	/**
	 * 需要返回有效的xml 参与拼装
	 * 
	 * @return xml
	 */
	@Override
	public String getXml() {
		StringBuilder buffer = new StringBuilder();
		
		// An empty list yields an empty body rather than an empty <list></list> pair, because the
		// wrapper is written only when there are entries.
		boolean flag = mJids.isEmpty(); 
		if(!flag) {
			buffer.append("<list>");
		}
		
		for (String jid : mJids) {
			buffer.append("<object>");
			// Each bare id gets the fixed domain suffix, so a list of "a" and "b" becomes two
			// <object> entries whose jids carry that suffix.
			buffer.append("<jid>").append(jid+"@im.example").append("</jid>");
			buffer.append("</object>");
		}
		
		if(!flag) {
			buffer.append("</list>");
		}
		
		return buffer.toString();
	}
	
	public List<String> getmJids() {
		return mJids;
	}

	public void setmJids(List<String> mJids) {
		this.mJids = mJids;
	}

	/**
	 * 请求IQ 不解析回执
	 * 
	 * @param parser
	 * @return null
	 */
	@Override
	public IQ parseIQ(XmlPullParser parser) {
		return null;
	}
}
