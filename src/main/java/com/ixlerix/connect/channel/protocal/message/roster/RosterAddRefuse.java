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
}
