/*
 * Passes the result of a card-based profile lookup straight to the caller. It first marks the
 * result as successful with code 0 and an empty error message, and the profile object from the
 * connection is the one delivered.
 */
package com.ixlerix.xinge.im.account;

import com.ixlerix.connect.base.netmanager.OnConnetCallBack;
import com.ixlerix.connect.channel.base.IXingeConnect.ProfileQueryCallback;
import com.ixlerix.connect.channel.model.ProfileBean;

class CardProfileCallback implements ProfileQueryCallback {
	final  UserInfoRequest request;
	final OnConnetCallBack callBack;
	
	CardProfileCallback(UserInfoRequest userInfoRequest,OnConnetCallBack callBack) {
		this.request = userInfoRequest;
		this.callBack = callBack;
	}

	@Override
	public void profileQuery(ProfileBean profile) {
		profile.setErrorCode(0);
		profile.setErrorMsg("");
		callBack.onResponse(profile);
	}
}
