/*
 * Adjusts the share of a local image file for each platform, for
 * MessageShareHelper.shareImageByPath. SMS, Weibo and Email receive the path through setImageUrl.
 * QQ, QZone and WeChat receive it through setImagePath.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;

class ImagePathShareCustomizer implements ShareContentCustomizeCallback {
	final MessageShareHelper shareHelper;
	final String imagePath;
	final Context context;

	ImagePathShareCustomizer(MessageShareHelper helper, String path, Context ctx) {
		this.shareHelper = helper;
		this.imagePath = path;
		this.context = ctx;
	}

	@Override
	public void onShare(Platform platform, ShareParams paramsToShare) {
		Logger.iForIm("platform.getName() 2 = " + platform.getName());
		if ("ShortMessage".equals(platform.getName())) {
			paramsToShare.setImageUrl(imagePath);
		} else if("SinaWeibo".equals(platform.getName())){
			paramsToShare.setImageUrl(imagePath);
		}else if("Email".equals(platform.getName())){
			paramsToShare.setImageUrl(imagePath);
		}else if("QQ".equals(platform.getName())){
			// QQ also gets content type 2, the same value ImageUrlShareCustomizer uses for QQ.
			paramsToShare.setImagePath(imagePath);
			paramsToShare.setContentType(2);
		}else if("QZone".equals(platform.getName())){
			// QZone drops the text, reuses the path as the title URL and adds the site name and
			// site URL from resources.
			paramsToShare.setText(null);
			paramsToShare.setTitleUrl(imagePath);
			paramsToShare.setImagePath(imagePath);
			paramsToShare.setSite(context.getString(R.string.long_app_name));
			paramsToShare.setSiteUrl(context.getString(R.string.share_from_xinge_note_and_homeaddress));
		}else if("Wechat".equals(platform.getName())||"WechatMoments".equals(platform.getName())){
			paramsToShare.setImagePath(imagePath);
		}

	}
}
