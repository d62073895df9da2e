/*
 * Builds a friend request with six fields, written in this order: sender, receiver, name, sync,
 * reason and answer. Only answer gets its own accessors here.
 */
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

	public String getAnswer() {
		return get("answer");
	}

	public void setAnswer(String answer) {
		set("answer", answer);
	}
}
