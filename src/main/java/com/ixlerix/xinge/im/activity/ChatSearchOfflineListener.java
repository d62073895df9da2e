/*
 * Listens for offline message events on the chat search screen. The delay state is copied into the
 * activity's isLoading flag. Offline refresh data is only logged and otherwise ignored.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.offline.IOfflineRefresh;

class ChatSearchOfflineListener implements IOfflineRefresh {
    final ChatSearchListActivity activity;

    ChatSearchOfflineListener(ChatSearchListActivity activity) {
        this.activity = activity;
    }
    
	@Override
	public void isMessageDelayState(boolean isdelay) {
		Logger.iForIm("hdf>>>>:isMessageDelayState" + (isdelay ? "yes" : "no"));
        this.activity.isLoading = isdelay;
	}

	@Override
	public void offlineRefresh(String data) {
		Logger.iForIm("hdf>>>>:offlineRefresh");
	}

}
