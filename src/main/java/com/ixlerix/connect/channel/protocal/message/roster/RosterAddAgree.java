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
}
