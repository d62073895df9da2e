/*
 * Adjusts a contact-card share for whichever platform the share dialog picks. Each branch matches
 * the platform name and rewrites the text, links or site info using MessageShareHelper's three
 * card-text builders. Platforms that are not listed keep the values shareCardMessageFuc set on the
 * OnekeyShare.
 */
package com.ixlerix.xinge.im.chatting.actions;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.chat.MessageElementFactory.EmbeddedCard;
import com.ixlerix.xinge.R;

class CardShareCustomizer implements ShareContentCustomizeCallback {
	final MessageShareHelper shareHelper;
	final Context context;
	final EmbeddedCard card;
	final String shareUrl;

	CardShareCustomizer(MessageShareHelper helper, Context ctx, EmbeddedCard embeddedCard, String url) {
		this.shareHelper = helper;
		this.context = ctx;
		this.card = embeddedCard;
		this.shareUrl = url;
	}

	@Override
	public void onShare(Platform platform, ShareParams paramsToShare) {
		Logger.iForIm("platform.getName() 2 = " + platform.getName());
		// SMS gets the full detail text with the sender line, and both image fields are blanked so
		// only text goes out.
		if ("ShortMessage".equals(platform.getName())) {
			paramsToShare.setText(shareHelper.buildCardDetailText(context, card, shareUrl, true));
			paramsToShare.setImagePath("");
			paramsToShare.setImageUrl("");
		}else if("SinaWeibo".equals(platform.getName())){
			paramsToShare.setText(shareHelper.buildCardText(context, card, shareUrl));
		}else if("Email".equals(platform.getName())){
			paramsToShare.setText(shareHelper.buildCardDetailText(context, card, shareUrl, false));
		}else if("QQ".equals(platform.getName())){
			paramsToShare.setTitleUrl(shareUrl);
			paramsToShare.setText(shareHelper.buildShortCardText(card));
		}else if("QZone".equals(platform.getName())){
			paramsToShare.setTitleUrl(shareUrl);
			paramsToShare.setText(shareHelper.buildShortCardText(card));
			paramsToShare.setSite(context.getString(R.string.long_app_name));
			paramsToShare.setSiteUrl(context.getString(R.string.share_from_xinge_note_and_homeaddress));
		}else if("Wechat".equals(platform.getName())||"WechatMoments".equals(platform.getName())){
			paramsToShare.setContentType(4);
		}

	}
}
