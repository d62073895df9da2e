/*
 * Saves the pin-to-top flag for the activity's room in the local database whenever the switch
 * changes: 1 when checked and 0 when unchecked. Nothing is saved while roomId is null, and no
 * server request is sent.
 */
package com.ixlerix.xinge.im.activity;

import android.widget.CompoundButton;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

class ChatTopCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final SingleChatRoomInfoActivity activity;
	ChatTopCheckedListener(SingleChatRoomInfoActivity activity) {
		this.activity = activity;
	}
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			Logger.iForIm( "onCheckedChanged roomId = " + activity.roomId + " isChecked = " + isChecked);
			if (activity.roomId != null) {
				if (isChecked) {
					ImDbFacade.saveTop(activity.roomId, 1);
				}else{
					ImDbFacade.saveTop(activity.roomId, 0);
					}
			}
		}
	
}
