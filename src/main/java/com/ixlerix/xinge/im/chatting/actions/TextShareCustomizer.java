/*
 * Adjusts a text-message share for each platform. QQ gets the body with a suffix appended and
 * fixed content and share types. QZone gets the app's home address as its title link, and the
 * other platforms keep what shareMessageFuc set.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.R;

class TextShareCustomizer implements ShareContentCustomizeCallback {
	final MessageShareHelper shareHelper;
	final XingeMessage message;
	final Context context;

	TextShareCustomizer(MessageShareHelper helper, XingeMessage xingeMessage, Context ctx) {
		this.shareHelper = helper;
		this.message = xingeMessage;
		this.context = ctx;
	}

	@Override
	public void onShare(Platform platform, ShareParams paramsToShare) {
		Logger.iForIm("platform.getName() = " + platform.getName());
		if ("QQ".equals(platform.getName())) {
			// The suffix is added only for QQ; every other platform keeps the bare body.
			paramsToShare.setText(message.getBody() + "\n 来自信鸽");
			paramsToShare.setContentType(1);
			paramsToShare.setShareType(1);
		}else if("QZone".equals(platform.getName())){
			paramsToShare.setTitleUrl(context.getString(R.string.share_from_xinge_note_and_homeaddress));
		}
	}
}
