/*
 * Caches the child views of one reply row, so ReplyAdapter looks them up once per inflated row and
 * reuses them on each bind through the row's tag.
 */
package com.ixlerix.xinge.topic.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixlerix.xinge.common.widget.AvatarImageView;
import com.ixlerix.xinge.topic.view.TopicContentView;

class ReplyViewHolder2 {

    /**
     * Back reference to the adapter that created this holder, set once in the constructor.
     */
    final ReplyAdapter adapter;

    RelativeLayout quoteLayout;

    TextView userNameView;
    TextView statusText;
    ImageView expandIcon;
    ImageView hideIcon;
    LinearLayout actionLayout;
    LinearLayout footerLayout;
    AvatarImageView avatarView;
    TopicContentView contentView;
    TextView replyTimeView;
    TextView titleView;

    ReplyViewHolder2(ReplyAdapter rA) {
        this.adapter = rA;
    }
}
