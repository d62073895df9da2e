/*
 * Result-type IQ reply that holds a terminals string through a plain getter and setter;
 * getChildElementXML always returns an empty string, so terminals is not written into the child
 * element.
 */
package com.ixlerix.connect.channel.packet.account;

import com.ixlerix.connect.channel.packet.XingeIQ;

import org.jivesoftware.smack.packet.IQ;

public class AccountResponse extends XingeIQ{

	public AccountResponse() {
		this.setType(IQ.Type.RESULT);
	}
	
	AccountResponse(IQ iq){
		super(iq);
	}

	@Override
	public String getChildElementXML() {
		StringBuilder buf = new StringBuilder();
		
		return buf.toString();
	}
	
	String terminals;

	public String getTerminals() {
		return terminals;
	}

	public void setTerminals(String terminals) {
		this.terminals = terminals;
	}
	
	

}
