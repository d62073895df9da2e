/*
 * Adjusts the share of a remote image, given by its URL, for each platform, for
 * MessageShareHelper.shareImageByUrl. Every listed platform receives the URL as the image URL, and
 * QQ also gets content type 2. QZone drops the text, uses the URL as the title link and adds the
 * site name and site URL. There is no WeChat branch here, so WeChat keeps the dialog's own values.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;

class ImageUrlShareCustomizer implements ShareContentCustomizeCallback {
	final MessageShareHelper shareHelper;
	final String imageUrl;
	final Context context;

	ImageUrlShareCustomizer(MessageShareHelper helper, String url, Context ctx) {
		this.shareHelper = helper;
		this.imageUrl = url;
		this.context = ctx;
	}

	@Override
	public void onShare(Platform platform, ShareParams paramsToShare) {
		Logger.iForIm("platform.getName() 2 = " + platform.getName());
		if ("ShortMessage".equals(platform.getName())) {
			paramsToShare.setImageUrl(imageUrl);
		} else if("SinaWeibo".equals(platform.getName())){
			paramsToShare.setImageUrl(imageUrl);
		}else if("Email".equals(platform.getName())){
			paramsToShare.setImageUrl(imageUrl);
		}else if("QQ".equals(platform.getName())){
			paramsToShare.setImageUrl(imageUrl);
			paramsToShare.setContentType(2);
		}else if("QZone".equals(platform.getName())){
			paramsToShare.setText(null);
			paramsToShare.setTitleUrl(imageUrl);
			paramsToShare.setImageUrl(imageUrl);
			paramsToShare.setSite(context.getString(R.string.long_app_name));
			paramsToShare.setSiteUrl(context.getString(R.string.share_from_xinge_note_and_homeaddress));
		}

	}
}
