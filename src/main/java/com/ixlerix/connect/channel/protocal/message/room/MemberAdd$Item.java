package com.ixlerix.connect.channel.protocal.message.room;

public class MemberAdd$Item {
	
	public String receiverName;
	public String receiver;
	public String role;
	
	public MemberAdd$Item() {
	}
	
	/**
	 * Arguments come receiver first, then display name, then role.
	 */
	public MemberAdd$Item(String receiver, String receiverName, String role) {
		this.receiverName = receiverName;
		this.receiver = receiver;
		this.role = role;
	}
}
