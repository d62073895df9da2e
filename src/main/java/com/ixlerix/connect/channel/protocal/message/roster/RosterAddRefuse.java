package com.ixlerix.connect.channel.protocal.message.roster;

/**
 * Roster message <action class="roster" method="add">: the refusal of a friend request.
 */
public class RosterAddRefuse extends RosterMessage {

	public static final String MethodName = "add";

	public RosterAddRefuse() {
		super(MethodName, "sender", "receiver", "name", "reason");
	}

	@Override
	protected RosterMessage newMessage() {
		return new RosterAddRefuse();
	}

	public String getSender() {
		return get("sender");
	}

	public void setSender(String sender) {
		set("sender", sender);
	}

	public String getReceiver() {
		return get("receiver");
	}

	public void setReceiver(String receiver) {
		set("receiver", receiver);
	}

	public String getName() {
		return get("name");
	}

	public void setName(String name) {
		set("name", name);
	}

	public String getReason() {
		return get("reason");
	}

	public void setReason(String reason) {
		set("reason", reason);
	}
}
