/*
 * Shows the fixed private-chat tip in a bubble. initContent finds the icon, text and bubble views
 * and sets the tip text. updateContent styles them by direction outside group send mode, sets the
 * text again and attaches the long-press listener.
 */
package com.ixlerix.xinge.im.chatitem;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.CommonTextView;

/**
 * Chat bubble showing the fixed private-chat tip.
 */
public class TipMessageHolder extends ChatMessageItem {

    CommonTextView textView;
    RelativeLayout bubble;
    ImageView statusIcon2;

    /**
     * Incoming tips get black text, the left icon and the left bubble. Outgoing tips get white
     * text, the right icon and the right tip bubble. Group send mode leaves the styling unchanged.
     */
    private void findGroupSendViews() {
        if (!isGroupSendMode()) {
            if (isIncoming()) {
                textView.setTextColor(context.getResources().getColor(R.color.black));
                statusIcon2.setImageResource(R.drawable.icon_tip);
                bubble.setBackgroundResource(R.drawable.im_left_bubble_middle);
            } else {
                textView.setTextColor(context.getResources().getColor(R.color.white));
                statusIcon2.setImageResource(R.drawable.icon_tip_right);
                bubble.setBackgroundResource(R.drawable.im_right_tip_bubble_middle);
            }
        }
    }

    @Override
    protected void initContent() {
        statusIcon2 = (ImageView) findView(R.id.status_icon2);

        textView = (CommonTextView) findViewById(R.id.chat_text_view);
        textView.setText(R.string.tip_about_private_chat);
        bubble = (RelativeLayout) findViewById(R.id.chat_bubble);

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.im_tip_item;
    }

    @Override
    protected void updateContent() {
        findGroupSendViews();
        // The fixed tip text is set again on every update, whatever the message body holds.
        textView.setText(R.string.tip_about_private_chat);
        textView.setOnLongClickListener(new TipLongClickListener(this));
    }

    @Override
    protected void onContentClick() {

    }

    @Override
    protected boolean isCompactLayout() {
        return true;
    }
}
