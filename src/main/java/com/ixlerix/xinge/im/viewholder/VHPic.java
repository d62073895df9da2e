package com.ixlerix.xinge.im.viewholder;

import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.common.base.Strings;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.utils.ImageUtil;

/**
 * Image message row of the VH* family. A received image shows its "_thumb" url; a sent one shows
 * the local file (attribute3) while it exists, otherwise the uploaded url. A tap opens the image,
 * a long press the message menu.
 */
public class VHPic extends VHBase {
	private ImageView ivPic;
	private ProgressBar pbPic;

	@Override
	protected int getContentResId() {
		return R.layout.chat_item_pic;
	}

	@Override
	protected void inflateContentView() {
		ivPic = (ImageView) findView(R.id.chat_pic_image);
		pbPic = (ProgressBar) findView(R.id.chat_pic_progress);
	}

	@Override
	protected void bindContentView() {
		if (ivPic == null) {
			return; // group-send rows use the group-send content instead
		}
		String uri = null;
		if (isReceivedMessage()) {
			MessageElementFactory.EmbeddedFile file = mChatMessage.getEmbeddedFile();
			if (file != null && !Strings.isNullOrEmpty(file.url)) {
				uri = ImageUtil.parseImageThumbUrl(file.url).replace("_big", "");
			}
		} else {
			String localPath = mChatMessage.getData().getAttribute3();
			if (!Strings.isNullOrEmpty(localPath) && new java.io.File(localPath).exists()) {
				uri = "file://" + localPath;
			} else {
				MessageElementFactory.EmbeddedData data = mChatMessage.getEmbeddedData();
				if (data != null && !Strings.isNullOrEmpty(data.getData())) {
					uri = data.getData();
				}
			}
		}
		if (pbPic != null) {
			pbPic.setVisibility(android.view.View.GONE);
		}
		if (uri == null) {
			ivPic.setImageResource(R.drawable.image_download_fail);
		} else {
			ImageLoader.getInstance().displayImage(uri, ivPic, optionsImg);
		}
	}

	@Override
	protected void onItemClick() {
		mChatCallback.displayImage(mChatMessage);
	}

	@Override
	protected boolean onItemLongClick() {
		mChatCallback.createTextPopUpDialog(mChatMessage);
		return true;
	}
}
