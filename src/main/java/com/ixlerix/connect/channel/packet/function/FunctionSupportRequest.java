/*
 * IQ that builds a com.ixlerix.functionsupport query with one action element whose method
 * attribute is the action field; the payload inside depends on that action.
 */
package com.ixlerix.connect.channel.packet.function;

import com.ixlerix.connect.channel.packet.XingeIQ;

import java.util.List;

import org.jivesoftware.smack.packet.IQ;

public class FunctionSupportRequest extends XingeIQ{

	public FunctionSupportRequest(){
		
	}
	FunctionSupportRequest(IQ iq){
		super(iq);
	}
	
	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<query xmlns=\"com.ixlerix.functionsupport\">");
		 buf.append("<action method =\"");
		 buf.append(this.action);
		 buf.append("\">");
		 // status writes one who element per uidList entry and needs uidList non-null; exit writes
		 // reason; any other action, or null, gives an empty action element.
		 if ("status".equals(action)) {
		 for(String jid:uidList) {
			 buf.append("<who>");
			 buf.append(jid);
			 buf.append("</who>");
		 }
		 } else if ("exit".equals(action)) {
			 buf.append("<reason>");
			 buf.append(this.reason);
			 buf.append("</reason>");
		 }
		 buf.append("</action>");
		 buf.append("</query>");
		return buf.toString();
	}
	
	public String action;

	public String reason;
	public List<String> uidList;
	
	

}
