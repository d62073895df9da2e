package com.ixlerix.connect.channel.protocal.message.roster;

/**
 * Roster message <action class="roster" method="add">: a friend request.
 */
public class RosterAddRequest extends RosterMessage {

	public static final String MethodName = "add";

	public RosterAddRequest() {
		super(MethodName, "sender", "receiver", "name", "sync", "reason", "answer");
	}

	@Override
	protected RosterMessage newMessage() {
		return new RosterAddRequest();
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

	public String getReason() {
		return get("reason");
	}

	public void setReason(String reason) {
		set("reason", reason);
	}

	public String getAnswer() {
		return get("answer");
	}

	public void setAnswer(String answer) {
		set("answer", answer);
	}
}
