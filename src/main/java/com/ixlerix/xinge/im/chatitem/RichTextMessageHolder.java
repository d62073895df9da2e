/*
 * Binds text messages. initContent finds the text view and, outside group send mode, the bubble.
 * updateContent sets the bubble background by direction and builds a map from mentioned uids to
 * names. It then gives the XML-unescaped body and that map to CommonTextView, together with
 * listeners for profile mentions, other links and long press.
 */
package com.ixlerix.xinge.im.chatitem;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.ixlerix.connect.base.util.XingeStringUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.CommonTextView;
import com.ixlerix.xinge.common.widget.PopupMenuWindow;

import java.util.HashMap;
import java.util.Map;

/**
 * Chat bubble showing rich text with mentions and links.
 */
public class RichTextMessageHolder extends ChatMessageItem {

    CommonTextView richText;
    LinearLayout bubbleLayout;

    /**
     * bubbleLayout exists only outside group send mode, so it is touched only there.
     */
    private void findGroupSendViews() {
        if (!isGroupSendMode()) {
            if (isIncoming()) {
                bubbleLayout.setBackgroundResource(R.drawable.im_left_bubble_middle);
            } else {
                bubbleLayout.setBackgroundResource(R.drawable.im_right_bubble_middle);
            }
        }
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.im_rich_text_item;
    }

    @Override
    protected void initContent() {
        richText = (CommonTextView) findViewById(R.id.chat_text_view);
        if (isGroupSendMode()) {
            richText.setVisibility(View.VISIBLE);
        } else {
            bubbleLayout = (LinearLayout) findViewById(R.id.chat_bubble);
        }
    }



    @Override
    protected void updateContent() {
        findGroupSendViews();

        HashMap<Integer, String> atUids = null;
        // altUidList and altNameList are paired by index. Each uid must parse as an integer, and a
        // repeated uid keeps the last name. For example, ["12","34"] with ["a","b"] gives {12=a,
        // 34=b}. With no mentions, atUids stays null.
        if (message.altUidList != null &&
                message.altUidList.size() > 0) {
            atUids = new HashMap<Integer, String>();
            for (int i = 0; i < message.altUidList.size(); i++) {
                int uid = Integer.valueOf(message.altUidList.get(i));
                atUids.put(uid, message.altNameList.get(i));
            }
        }

        richText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);

        // context is cast to Activity to get the decor view that anchors the link pop-up, so the
        // holder needs an Activity context.
        PopupMenuWindow window = new PopupMenuWindow(context, ((Activity) context).getWindow().getDecorView());
        richText.setOnLinkListener(window);

        richText.setImText(XingeStringUtils.unescapeFromXML(message.getBody()), atUids, new LinkClickListener(this));

        richText.setOnLongClickListener(new RichTextLongClickListener(this));

    }

    @Override
    protected void onContentClick() {

    }

    @Override
    protected boolean isCompactLayout() {
        return true;
    }
}
