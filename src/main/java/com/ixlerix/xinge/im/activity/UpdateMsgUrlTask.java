/*
 * Background job from DownloadHandler that logs and then rewrites a message's stored url through
 * ImDbFacade.updateAttribute2ByMsgId. It passes the plain url as oldUrl and the big url as newUrl
 * for the given message id.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

class UpdateMsgUrlTask extends JJRunnable {
	final DownloadHandler owner;
	final String oldUrl;
	final String newUrl;
	final String msgId;

	UpdateMsgUrlTask(DownloadHandler owner,
			String oldUrl, String newUrl, String msgId) {
		this.owner = owner;
		this.oldUrl = oldUrl;
		this.newUrl = newUrl;
		this.msgId = msgId;
	}

	public void run() {
		Logger.iForIm("mHandler oldUrl:" + this.oldUrl + " newUrl:"
				+ this.newUrl + " msgid:" + this.msgId);
		ImDbFacade.updateAttribute2ByMsgId(this.oldUrl, this.newUrl,
				this.msgId);
	}
}
