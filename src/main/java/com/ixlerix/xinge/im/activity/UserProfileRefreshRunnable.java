/*
 * Refreshes the card screen's signature and avatar from the local user record for the card's jid.
 * UserProfileObserver runs it on the UI thread. When no user record exists, nothing changes.
 */
package com.ixlerix.xinge.im.activity;

import android.net.Uri;
import android.view.View;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.common.util.CommonUtils;

class UserProfileRefreshRunnable implements Runnable {
	final UserProfileObserver observer;
	UserProfileRefreshRunnable(UserProfileObserver observer) {
		this.observer = observer;
	}
	
		@Override
		public void run() {
			DBXingeUser user = ImDbFacade.queryXingeUserByJid(observer.activity.cardInfo.getJid());
			if (user != null) {
				String signature = user.getStatus();
				// An empty status leaves the signature layout as it was; it is not hidden.
				if (!StringUtils.isNullOrEmpty(signature)) {
					observer.activity.signatureLayout.setVisibility(View.VISIBLE);
					observer.activity.signatureView
							.setText(XingeStringUtils
									.unescapeFromXML(CommonUtils
											.getXMLChar(signature)));
				}
				String mAvatarUrl = user.getPhotoUrl();
				// When the user record has no photo URL and the jid is not empty, the avatar URL
				// is looked up by jid with ImDbFacade.getUserAvaterByJid.
				if (StringUtils.isNullOrEmpty(mAvatarUrl) && (!StringUtils.isNullOrEmpty(observer.activity.cardInfo.getJid()))) {
					mAvatarUrl = ImDbFacade.getUserAvaterByJid(observer.activity.cardInfo.getJid()); 
					Logger.iForIm(" UserProfile avatarUrl = " + mAvatarUrl);
				}
				Logger.iForIm("mAvatarUrl = " + mAvatarUrl);
				Uri uri = Uri.parse(mAvatarUrl);
				observer.activity.avatarView.setImageURI(uri);
			}
		}

}
