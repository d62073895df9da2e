/*
 * Looks up the avatar for one chat jid on a background thread. With no connection object or no
 * network it posts an empty string at once. Otherwise it queries the profile for the uid from
 * ImUtils.jid2uidString, and ChatRoomAvatarCallback posts the outcome to the same handler.
 */
package com.ixlerix.xinge.im.utils.avatar;

import android.os.Handler;
import android.os.Message;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.XingeConnectContext;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.im.utils.ImUtils;

final class ChatRoomAvatarTask extends JJRunnable {

	final Handler handler;

	final String jid;

	ChatRoomAvatarTask(Handler handler,String jid){
		this.handler = handler;
		this.jid = jid;
	}
	@Override
	public void run() {
		XingeApplication context = XingeApplication.getInstance();
		if ((context.getXingeConnect() == null)
				|| !NetworkUtils.isConnected(XingeConnectContext.getAppContext())) {

			// An empty string tells the handler that no avatar is available.
			Message msg = this.handler.obtainMessage(1, "");
			this.handler.sendMessage(msg);
			Logger.iForIm("mAdapter.notifyDataSetChanged() error 111");
		} else {

			IXingeConnect connect = XingeApplication.getInstance().getXingeConnect();
			if(connect != null){
				connect.getOneProfileProperty(ImUtils.jid2uidString(this.jid),
						new ChatRoomAvatarCallback(this));
			
			}
		
		}
	}	
}
