/*
 * Turns chat notifications on or off for the activity's single-chat room by sending a "chat"
 * setting to the server when the switch changes. Checking the switch sends "false" with a
 * MuteSettingCallback, and unchecking sends "true" with an UnmuteSettingCallback. The database and
 * disturb list change only later, when those callbacks complete. Nothing happens while roomId is
 * null.
 */
package com.ixlerix.xinge.im.activity;

import android.widget.CompoundButton;
import android.widget.Toast;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;

class ChatNotifyCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SingleChatRoomInfoActivity activity;
	ChatNotifyCheckedListener(SingleChatRoomInfoActivity activity) {
		this.activity = activity;		
	}
	
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if (activity.roomId != null) {
				if(XingeApplication.getInstance().getXingeConnect() != null
						&& NetworkUtils.isConnected(activity.context)){
					// Checked means mute. The callbacks get this listener so they can reach the
					// activity's roomId.
					if (isChecked) {
						if(XingeApplication.getInstance().getXingeConnect() != null){
							XingeApplication.getInstance().getXingeConnect().sendSettingState("chat",
									activity.roomId, "false", 1,new MuteSettingCallback(this));
						}
						
					}else{
						if(XingeApplication.getInstance().getXingeConnect() != null){
							XingeApplication.getInstance().getXingeConnect().sendSettingState("chat",
									activity.roomId, "true", 1,new UnmuteSettingCallback(this));
						}
						
					}
				}else{
					// Without a connection or client, a toast shows and the switch returns to its
					// previous position.
					Toast.makeText(activity.context, activity.getString(R.string.toast_setting_failed), Toast.LENGTH_SHORT).show();
					// The listener is detached while the switch is reverted, so setChecked does
					// not call this method again.
					buttonView.setOnCheckedChangeListener(null);
					buttonView.setChecked(!isChecked);
					buttonView.setOnCheckedChangeListener(this);
				}

			}
		}
	
}
