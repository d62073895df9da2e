/*
 * Handles the pin-to-top switch on the chat room info screen. If no room id is set, a toggle is
 * ignored. If there is no connection object or no network, a toast is shown and the switch is
 * flipped back. Otherwise the new state goes to storeChatRoom2 on the activity.
 */
package com.ixlerix.xinge.im.activity;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;

class ChatRoomInfoTopSwitchListener implements
		CompoundButton.OnCheckedChangeListener {

	final ChatRoomInfoNewActivity activity;

	ChatRoomInfoTopSwitchListener(ChatRoomInfoNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (this.activity.chatRoomId == null) {
			return;
		}
		if (XingeApplication.getInstance().getXingeConnect() == null || !NetworkUtils.isConnected(this.activity.context)) {
			Toast.makeText(this.activity.context, this.activity.getString(R.string.network_unavaliable), Toast.LENGTH_SHORT).show();
			// The switch returns to its previous position, as nothing was sent.
			buttonView.setOnCheckedChangeListener(null);
			// The listener is detached around this call, so the revert does not trigger this
			// method again.
			buttonView.setChecked(!isChecked);
			buttonView.setOnCheckedChangeListener(this);
		} else {
			// Both branches pass the switch's new state unchanged, so true stores and false
			// unstores.
			if (isChecked == true) {
				this.activity.storeChatRoom2(true);
			} else {
				this.activity.storeChatRoom2(false);
			}

		}
	}
}
