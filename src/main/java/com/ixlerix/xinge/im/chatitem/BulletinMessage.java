/*
 * Renders a bulletin chat row from a JSON string held in the message's second attribute.
 * updateContent has parseBulletin fill the title, text, image URL and attachment flag, then shows
 * one of two layouts. forward_html messages get a bubble with title and text. normal_html messages
 * get a card with title, sender name, attachment icon, image and text. On both, a tap on the text
 * opens the bulletin HTML through the chat callback, and a long press opens the text popup.
 */
package com.ixlerix.xinge.im.chatitem;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.CommonTextView;
import com.ixlerix.xinge.common.widget.PopupMenuWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BulletinMessage extends ChatMessageItem {
    RelativeLayout bulletinLayout;
    TextView titleView;
    CommonTextView contentView;

    LinearLayout normalLayout;
    TextView normalTitle;
    TextView normalSummary;
    ImageView normalIcon;
    SimpleDraweeView normalImage;
    CommonTextView normalContent;

    /**
     * Set by parseBulletin and read by updateContent in the same call; these empty and false
     * defaults are what the views show when parsing stops early.
     */
    private String title = "";
    private boolean hasFiles  = false;
    private String imageUrl = "";
    private String text = "";

    @Override
    protected int getContentLayoutId() {
        return R.layout.chat_message_item_bulletin;
    }

    @Override
    protected void initContent() {
        bulletinLayout = (RelativeLayout) findView(R.id.bulletinLayout);
        titleView = (TextView) findView(R.id.title);
        contentView = (CommonTextView) findView(R.id.content);
        normalLayout = (LinearLayout) findView(R.id.normalLayout);
        normalTitle = (TextView) findView(R.id.normalTitle);
        normalSummary = (TextView) findView(R.id.normalSummary);
        normalIcon = (ImageView) findView(R.id.normalIcon);
        normalImage = (SimpleDraweeView) findView(R.id.normalImg);
        normalContent = (CommonTextView) findView(R.id.normalContent);
    }

    @Override
    protected void updateContent() {
        // With a null or empty attribute nothing on the row is touched, so neither layout's
        // visibility or text changes.
        String content = message.getData().getAttribute2();
        if (!StringUtils.isNullOrEmpty(content)) {
            parseBulletin(content, message.getContentType());

            // One popup menu serves as the link listener for whichever text view is shown; the
            // cast requires the item's context to be an Activity.
            PopupMenuWindow mMenu = new PopupMenuWindow(
                    context, ((Activity)context).getWindow().getDecorView());
            // Incoming forward_html rows get the left bubble and outgoing ones the right, and the
            // card layout is hidden.
            if (isForwardHtml()) {
                int resId;
                if (isIncoming()) {
                    resId = R.drawable.newbull_left_bubble_style;
                } else {
                    resId = R.drawable.newbull_right_bubble_style;
                }
                bulletinLayout.setBackgroundResource(resId);
                bulletinLayout.setVisibility(View.VISIBLE);
                normalLayout.setVisibility(View.GONE);
                titleView.setText(title);
                contentView.setImText(XingeStringUtils.unescapeFromXML(text), null, null);
                contentView.setOnLinkListener(mMenu);
                contentView.setOnClickListener(new BulletinClickListener(this));
                contentView.setOnLongClickListener(new BulletinLongClickListener(this));
            } else if (findGroupSendViews()) {
                normalLayout.setVisibility(View.VISIBLE);
                bulletinLayout.setVisibility(View.GONE);
                normalTitle.setText(title);
                normalSummary.setText(getSenderDisplayName());
                if (hasFiles) {
                    normalIcon.setImageResource(R.drawable.new_chat_icon_attachment);
                } else {
                    normalIcon.setImageDrawable(null);
                }
                // Hidden first, then shown again only when an image URL was parsed.
                normalImage.setVisibility(View.GONE);
                if (!StringUtils.isNullOrEmpty(imageUrl)) {
                    normalImage.setVisibility(View.VISIBLE);
                    // The tag records the URL last loaded into this view, so rebinding the same
                    // bulletin skips reloading, while a different URL or a cleared tag loads
                    // again.
                    if (!imageUrl.equals(normalImage.getTag())) {
                        normalImage.setTag(imageUrl);

                        String cacheImage = imageCache.getExistCacheImage(
                                message.getData().getMessageId());
                        if (!StringUtils.isNullOrEmpty(cacheImage)) {
                            Uri uri = Uri.parse("file://" + cacheImage);
                            normalImage.setImageURI(uri);
                        } else {
                            Uri uri = Uri.parse(imageUrl);
                            normalImage.setImageURI(uri);
                        }
                    }
                } else {
                    // Clearing the tag makes the next bulletin with an image load it, even if its
                    // URL matches one shown earlier.
                    normalImage.setTag(null);
                }
                normalContent.setOnLinkListener(mMenu);
                normalContent.setImText(XingeStringUtils.unescapeFromXML(text), null, null);
                normalContent.setOnClickListener(new BulletinTextClickListener(this));
                normalContent.setOnLongClickListener(new BulletinTextLongClickListener(this));
            }
        }
    }

    private void parseBulletin(String str, XingeMessage.MessageContentType type) {
        try {
            // Resetting first means a failure partway through never leaves values from a previous
            // message, though fields parsed before the failure keep their new values.
            title = "";
            hasFiles  = false;
            imageUrl = "";
            text = "";

            JSONObject response = (JSONObject) (new JSONTokener(str)).nextValue();
            JSONObject jsonIntroduction = response.getJSONObject("introduction");
            // Newlines are stripped from title and text, and text is cut to 300 characters, so a
            // 450-character text keeps characters 0 to 299.
            title = jsonIntroduction.getString("title").replace("\n", "");
            text = jsonIntroduction.getString("text").replace("\n", "");
            if (text.length() > 300) {
                text = text.substring(0, 300);
            }
            // Only non-forward types read the imgs and files arrays: the first image's url becomes
            // imageUrl, and any file at all sets hasFiles.
            if (!XingeMessage.MessageContentType.forward_html.equals(type)) {
                JSONArray imgsTmp = response.getJSONArray("imgs");
                if (imgsTmp != null && imgsTmp.length() > 0) {
                    JSONObject jsonObjTmp = (JSONObject) imgsTmp.get(0);
                    imageUrl = jsonObjTmp.getString("url");
                }
                JSONArray filesTmp = response.getJSONArray("files");
                if (filesTmp != null && filesTmp.length() > 0) {
                    hasFiles = true;
                }
            }
        } catch (Exception e) {
            // Any parse error is printed and swallowed, so updateContent goes on with whatever the
            // fields hold.
            e.printStackTrace();
        }
    }

    /**
     * True only for normal_html, which selects the card layout.
     */
    private boolean findGroupSendViews() {
        return message.getContentType().equals(XingeMessage.MessageContentType.normal_html);
    }

    private boolean isForwardHtml() {
        return message.getContentType().equals(XingeMessage.MessageContentType.forward_html);
    }

    /**
     * Tapping the row opens the same bulletin HTML as tapping its text.
     */
    @Override
    protected void onContentClick() {
        chatCallback.showBulletinHtml(message.getData().getMessageId());
    }

    /**
     * Called by the item's long-press listener; it opens the text popup and returns true, so the
     * long press is consumed.
     */
    @Override
    protected boolean isCompactLayout() {
        chatCallback.createTextPopUpDialog(message);
        return true;
    }
}
