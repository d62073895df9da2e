package com.ixlerix.xinge.im.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Hears that a group chat the user asked for has been created on the server (the IM layer's
 * CreateRoomComplete broadcast) and hands the new room id, from the "roomid" extra, to the
 * listener.
 */
public class CreateMucChatRoomReceiver extends BroadcastReceiver {

	private BulletinCompleteListener listener;

	@Override
	public void onReceive(Context context, Intent intent) {
		if (listener != null) {
			listener.onCompleteReceived(intent.getStringExtra("roomid"));
		}
	}

	public void setReceivedListener(BulletinCompleteListener listener) {
		this.listener = listener;
	}
}
