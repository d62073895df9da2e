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
}
