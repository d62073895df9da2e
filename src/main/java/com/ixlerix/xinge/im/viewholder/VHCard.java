/*
 * Binds a business-card chat row, showing an avatar and a name from the message's embedded card.
 * The avatar is chosen in a fixed order: an invite placeholder, then the card URL, then a default
 * image. The name comes from the card, with the field order chosen by its mime type. If the card
 * has no name but has a uid, the profile is queried and the name is set on the UI thread when the
 * answer arrives.
 */
package com.ixlerix.xinge.im.viewholder;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cynovel.java.string.Common;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.connect.channel.model.ProfileBean;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.im.utils.ImUtils;

/**
 * description：名片
 *
 */
public class VHCard extends VHBase {
	private TextView tvCardTitle;
	private TextView tvCardName;
	private ImageView ivCardAvatar;
	private RelativeLayout rlCardLayout;

	@Override
	protected int getContentResId() {
		return R.layout.chat_item_card;
	}

	@Override
	protected void inflateContentView() {
		tvCardTitle = (TextView) findView(R.id.card_title);
		tvCardName = (TextView) findView(R.id.card_name);
		ivCardAvatar = (ImageView) findView(R.id.card_avatar);
		rlCardLayout = (RelativeLayout) findView(R.id.card_layout);
	}

	@Override
	protected void bindContentView() {
		if (isReceivedMessage()) {
			rlCardLayout.setBackgroundResource(R.drawable.card_left);
		} else {
			rlCardLayout.setBackgroundResource(R.drawable.card_right);
		}
		MessageElementFactory.EmbeddedCard embeddedCard = mChatMessage.getEmbeddedCard();
		String uri = embeddedCard.url;
		// isInvite is a string, and only the exact value "true" selects the placeholder. Clearing
		// the tag lets a later bind with a URL load again.
		if(embeddedCard.isInvite != null && embeddedCard.isInvite.equals("true")){
			ivCardAvatar.setTag(null);
			ivCardAvatar.setImageResource(R.drawable.nojoin_l);
		}else if (!Common.isNullOrEmpty(uri)) {
			// The URL is kept as the tag, so rebinding a view with the same URL does not start
			// another load.
			if (!uri.equals(ivCardAvatar.getTag())) {
				ivCardAvatar.setTag(uri);
				ImageLoader.getInstance().displayImage(uri, new ImageViewAware(ivCardAvatar), options);
			}
		} else {
			ivCardAvatar.setTag(null);
			ivCardAvatar.setImageResource(R.drawable.default_avatar);
		}

		String name = "";
		// The two mime types read the same two names in opposite order. Any other mime type leaves
		// the name empty, which leads to the profile lookup.
		if ("vcard/common".equals(embeddedCard.mimeType)) {
			name = embeddedCard.getRelOrOrgName();
		} else if ("vcard/org".equals(embeddedCard.mimeType)) {
			name = embeddedCard.getOrgOrRelName();
		}
		if (Common.isNullOrEmpty(name)) {
			// The field is blanked first, so a recycled row does not show the previous card's name
			// while the query runs.
			tvCardName.setText("");
			if (!Common.isNullOrEmpty(embeddedCard.uid)) {
				if (XingeApplication.getInstance().getXingeConnect() != null) {
					// The query is made only when a connection object exists, and the uid is first
					// converted to a jid by ImUtils.
					XingeApplication.getInstance().getXingeConnect().getProfileProperty(ImUtils.uid2jid(embeddedCard.uid), new IXingeConnect.ProfileQueryCallback() {
						@Override
						public void profileQuery(ProfileBean bean) {
							// The real name is preferred, and the plain name is used only when the
							// real name is empty.
							String name = bean.getRealname();
							if (Common.isNullOrEmpty(name)) {
								name = bean.getName();
							}
							// The name is copied into a final local so the Runnable can capture
							// it.
							final String realName = name;
							if (!Common.isNullOrEmpty(realName)) {
								((Activity) mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										tvCardName.setText(realName);
									}
								});
							}else{
								((Activity) mContext).runOnUiThread(new Runnable() {
									@Override
									public void run() {
										tvCardName.setText("");
									}
								});
							}
						}
					});
				}
			}
		} else {
			// Names taken from the card are XML-unescaped before display.
			tvCardName.setText(XingeStringUtils.unescapeFromXML(name));
		}
	}

	@Override
	protected void onItemClick() {
		mChatCallback.showCardInfo(mChatMessage.getEmbeddedCard(), mChatMessage.getMessageId());
	}

	@Override
	protected boolean onItemLongClick() {
		mChatCallback.createTextPopUpDialog(mChatMessage);
		return true;
	}


}
