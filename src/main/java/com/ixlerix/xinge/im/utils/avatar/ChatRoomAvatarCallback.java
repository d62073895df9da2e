/*
 * Handles the single-profile query started by ChatRoomAvatarTask. For each result it sends the
 * task's handler one what-1 message: the avatar URL when the profile has one, and an empty string
 * otherwise or on error.
 */
package com.ixlerix.xinge.im.utils.avatar;

import android.os.Message;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

class ChatRoomAvatarCallback implements IXingeConnect.ProfileQueryCallbackExt {
	final ChatRoomAvatarTask task;

	ChatRoomAvatarCallback(ChatRoomAvatarTask task) {
		this.task = task;
	}

	@Override
	public void profileQuery(ProfileBean profile) {
		// Only a non-empty avatar is saved to the database, with the profile name, under the
		// task's jid, so an empty result leaves the database untouched.
		if (!StringUtils.isNullOrEmpty(profile.getAvatar())) {
			Logger.iForIm("ChatRoomAvatars jid:" + this.task.jid + " name:"
					+ profile.getName() + " avatar:"
					+ profile.getAvatar());
			ImDbFacade.saveAvatarToDB(this.task.jid, profile.getName(),
					profile.getAvatar());
			Message msg = this.task.handler.obtainMessage(1,
					profile.getAvatar());
			this.task.handler.sendMessage(msg);
		} else {
			Message msg = this.task.handler.obtainMessage(1, "");
			this.task.handler.sendMessage(msg);
		}
	}

	@Override
	public void profileQueryError(String errorMessage) {
			Message msg = this.task.handler.obtainMessage(1, "");
			this.task.handler.sendMessage(msg);
			Logger.iForIm("mAdapter.notifyDataSetChanged() error 333");
		
		} 
	

}
