/*
 * Renders a shared card as a bubble with an avatar and a name. The avatar is an invitation image,
 * a picture loaded from a URL, or a default. The name comes from the embedded card. When that is
 * empty, an asynchronous profile query fills it through CardProfileCallback, but only if the row
 * still shows the same message.
 */
package com.ixlerix.xinge.im.chatitem;

import android.net.Uri;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.chat.MessageElementFactory;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.im.utils.ImUtils;

public class CardMessage extends ChatMessageItem{
    private TextView titleView;
    private SimpleDraweeView avatarView;
    private RelativeLayout cardLayout;
    /**
     * Package-visible because CardNameUpdater sets it from the profile query result.
     */
    TextView nameView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.chat_message_item_card;
    }

    @Override
    protected void initContent() {
        titleView = (TextView) findView(R.id.cardTitle);
        nameView = (TextView) findView(R.id.username);
        avatarView = (SimpleDraweeView) findView(R.id.avatar);
        cardLayout = (RelativeLayout) findView(R.id.cardLayout);
    }

    @Override
    protected void updateContent() {
        if (isIncoming()) {
            int resId = R.drawable.newbull_left_bubble_style;
            cardLayout.setBackgroundResource(resId);
        } else {
            int resId = R.drawable.newbull_right_bubble_style;
            cardLayout.setBackgroundResource(resId);
        }

        MessageElementFactory.EmbeddedCard embeddedCard = message.getEmbeddedCard();
        String url = embeddedCard.url;
        // The invite flag is compared as the string "true"; invitation cards get a fixed image and
        // a cleared tag, so a later URL always reloads.
        if (embeddedCard.isInvite!=null && embeddedCard.isInvite.equals("true")) {
            avatarView.setTag(null);
            avatarView.setImageResource(R.drawable.im_invitation_card);
        } else if (!StringUtils.isNullOrEmpty(url)) {
            if (!url.equals(avatarView.getTag())) {
                avatarView.setTag(url);
                Uri uri = Uri.parse(url);
                avatarView.setImageURI(uri);
            }
        } else {
            avatarView.setTag(null);
            avatarView.setImageResource(R.drawable.common_default_avatar_2);
        }
        String name = "";
        // vcard/common prefers the relation name over the organisation name and vcard/org the
        // reverse; other mime types leave the name empty.
        if ("vcard/common".equals(embeddedCard.mimeType)) {
            name = embeddedCard.getRelOrOrgName();
        } else if ("vcard/org".equals(embeddedCard.mimeType)) {
            name = embeddedCard.getOrgOrRelName();
        }
        if (!StringUtils.isNullOrEmpty(name)){
            nameView.setText(XingeStringUtils.unescapeFromXML(name));
        } else {
            // Cleared so the row shows no earlier name while the query runs; no query is made
            // without a uid or a connection.
            nameView.setText("");
            if (!StringUtils.isNullOrEmpty(embeddedCard.uid) && XingeApplication.getInstance().getXingeConnect() != null) {
                XingeApplication.getInstance().getXingeConnect().getProfileProperty(ImUtils.uid2jid(embeddedCard.uid), new CardProfileCallback(this));
            }
        }
    }

    @Override
    protected void onContentClick() {
        chatCallback.showCardInfo(message.getEmbeddedCard(), message.getMessageId());
    }

    @Override
    protected boolean isCompactLayout() {
        chatCallback.createTextPopUpDialog(message);
        return true;
    }
}
