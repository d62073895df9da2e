/*
 * Handles the do-not-disturb switch on the chat room info screen. With no room id, a toggle is
 * ignored. With no connection object or no network, the switch is flipped back and a toast is
 * shown. With a channel that is missing or lacks a valid user connection, only a loading toast
 * appears. Otherwise the new state goes to sendDisturbSetting.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Context;
import android.widget.CompoundButton;
import android.widget.Toast;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.channel.XingeChannel;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.reconnect.XingeConnectImpl;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.common.widget.ToastHelper;

class ChatRoomInfoChannelSwitchListener implements
		CompoundButton.OnCheckedChangeListener {

	final ChatRoomInfoNewActivity activity;

	ChatRoomInfoChannelSwitchListener(ChatRoomInfoNewActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The switch keeps its new position in this case, because nothing reverts it.
		if (this.activity.chatRoomId == null) {
			return;
		}
		XingeChannel channel = XingeConnectImpl.getInstance().getChannel();
		if (XingeApplication.getInstance().getXingeConnect() == null || !NetworkUtils.isConnected(this.activity.context)) {
			Toast.makeText(this.activity.context, this.activity.getString(R.string.network_unavaliable), Toast.LENGTH_SHORT).show();
			// The switch returns to its previous position, as nothing was sent.
			buttonView.setOnCheckedChangeListener(null);
			// setChecked would call this listener again, so the listener is detached just above
			// and reattached below; the revert is therefore not handled as a new toggle.
			buttonView.setChecked(!isChecked);
			buttonView.setOnCheckedChangeListener(this);
		} else {
			// The network is up here, but the channel is not usable; the switch stays in its new
			// position and nothing is sent.
			if (channel == null || !channel.isValidUserConnection()) {
				Context context = XingeConnectContext.getAppContext();
				String message = context.getString(R.string.loading);
				ToastHelper.makeText(XingeConnectContext.getAppContext(), message).show();
			} else {
				this.activity.sendDisturbSetting(isChecked);
			}
		}
	}
}
