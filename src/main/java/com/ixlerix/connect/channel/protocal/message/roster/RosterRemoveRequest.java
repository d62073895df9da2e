package com.ixlerix.connect.channel.protocal.message.roster;

/**
 * Roster message <action class="roster" method="remove">: the removal of a friend.
 */
public class RosterRemoveRequest extends RosterMessage {

	public static final String MethodName = "remove";

	public RosterRemoveRequest() {
		super(MethodName, "sender", "receiver", "sync");
	}

	@Override
	protected RosterMessage newMessage() {
		return new RosterRemoveRequest();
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

	public String getSync() {
		return get("sync");
	}

	public void setSync(String sync) {
		set("sync", sync);
	}
}
