package com.ixlerix.connect.channel.protocal.message.roster;

/**
 * Told by XingeRosterManager about friend requests and roster changes.
 */
public interface IReceivedNewFriendNotify {

	void onReceiveNewFriendNotify(RosterAddRequest request, String avatar);

	void onNewFriendReceived();

	void onFriendAddOK();

	void onFriendDeleteOK();
}
