/*
 * Shows an emoji message by mapping its body to a drawable through EmoticonUtils, and a null body
 * leaves the image unchanged. A long press opens the text popup and is consumed.
 */
package com.ixlerix.xinge.im.chatitem;

import android.widget.ImageView;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.emoji.EmoticonUtils;

public class EmojiMessage extends ChatMessageItem {
    private ImageView emojiView;

    @Override
    protected int getContentLayoutId() {
        return R.layout.chat_message_item_emoji;
    }

    @Override
    protected void initContent() {
        emojiView = (ImageView) findView(R.id.emoji);
    }

    @Override
    protected void updateContent() {
        String body = message.getBody();
        if (body != null) {
            int resId = EmoticonUtils.getOtherEmotionResId(context, body);
            emojiView.setImageResource(resId);
        }
    }

    @Override
    protected boolean isCompactLayout() {
        chatCallback.createTextPopUpDialog(message);
        return true;
    }
}
