package com.ixlerix.connect.channel.protocal.message.roster;

/**
 * Roster message <action class="roster" method="add">: the agreement to a friend request.
 */
public class RosterAddAgree extends RosterMessage {

	public static final String MethodName = "add";

	public RosterAddAgree() {
		super(MethodName, "sender", "receiver", "name", "sync");
	}

	@Override
	protected RosterMessage newMessage() {
		return new RosterAddAgree();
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

	public String getSync() {
		return get("sync");
	}

	public void setSync(String sync) {
		set("sync", sync);
	}
}
