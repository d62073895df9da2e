/*
 * Completes the avatar lookup that UserInfoRequest starts when the stored user has no picture. A
 * non-empty avatar from the profile is written into the request's user with code 0 and saved
 * through UserDao; an empty avatar sets code -1006 instead.
 */
package com.ixlerix.xinge.im.account;

import com.ixlerix.connect.base.netmanager.OnConnetCallBack;
import com.ixlerix.connect.channel.base.IXingeConnect.ProfileQueryCallback;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.xinge.organization.db.dao.UserDao;
import com.cynovel.common.util.StringUtils;

class AvatarQueryCallback implements ProfileQueryCallback {
	final UserInfoRequest request;
	final OnConnetCallBack callBack;

	AvatarQueryCallback(UserInfoRequest userInfoRequest, OnConnetCallBack callBack) {
		this.request = userInfoRequest;
		this.callBack = callBack;
	}

	@Override
	public void profileQuery(ProfileBean profile) {
		if (!StringUtils.isNullOrEmpty(profile.getAvatar())) {
			request.mUser.setPicture(profile.getAvatar());
			request.mUser.setErrorCode(0);
			UserDao.getInstance().updateUser(request.mContext, request.mUser
			        .getContentValues());
		} else {
			request.mUser.setErrorCode(-1006);
		}
		// Both branches report the same UserInfo object that the request holds in mUser.
		callBack.onResponse(request.mUser);
	}
}
