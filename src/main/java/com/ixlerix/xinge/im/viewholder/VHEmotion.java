/*
 * Shows a sticker-style emotion image, looked up from the message body as a drawable resource id.
 */
package com.ixlerix.xinge.im.viewholder;

import android.widget.ImageView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.emotion.XingeEmoticonUtils;

/**
 * description：表情
 *
 */
public class VHEmotion extends VHBase {
	private ImageView ivEmotion;

	@Override
	protected int getContentResId() {
		return R.layout.chat_item_emotion;
	}

	@Override
	protected void inflateContentView() {
		ivEmotion = (ImageView) findView(R.id.other_emotion);
	}

	@Override
	protected void bindContentView() {
		String content = mChatMessage.getBody();
		// When the body is null the image is not set, so a recycled view keeps its previous image.
		if (content != null) {
			int resEmotion = XingeEmoticonUtils.getOtherEmotionResId(mContext, content);
			ivEmotion.setImageResource(resEmotion);
		}
	}

	@Override
	protected boolean onItemLongClick() {
		mChatCallback.createTextPopUpDialog(mChatMessage);
		return true;
	}
}
