/*
 * Turns an online-status IQ reply into a new UserInfo that carries the parsed status and code 0.
 * It then hands that UserInfo to the callback given to UserInfoRequest's client-status query.
 */
package com.ixlerix.xinge.im.account;

import com.ixlerix.connect.base.netmanager.OnConnetCallBack;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserStatusResultIQ;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.UserInfo;

class UserStatusCallback implements XingeIQCallback {
	final  UserInfoRequest request;
	final OnConnetCallBack callBack;
	UserStatusCallback(UserInfoRequest userInfoRequest,OnConnetCallBack callBack) {
		this.request = userInfoRequest;
		this.callBack = callBack;
	}

	@Override
	public void complete(String packetID, XingeIQ iq) {
		UserInfo info = new UserInfo();
		// The reply is cast to UserStatusResultIQ, so an IQ of any other type throws
		// ClassCastException here before the callback runs.
		String status = ImUtils.parseOnlineStatus((UserStatusResultIQ)iq);
		info.setOnLineStatus(status);
		info.setErrorCode(0);
		callBack.onResponse(info);
	}

	@Override
	public void error(XingeIQ iq) {
		
	}
}
