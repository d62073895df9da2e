/*
 * A Fresco drawee view that keeps the context it was built with and, once initData runs, hands its
 * clicks to an AvatarClickListener built from this view and the given user id, user name and type.
 */
package com.ixlerix.xinge.common.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class AvatarImageView extends SimpleDraweeView {

    Context context;

    public AvatarImageView(Context context) {
        super(context);
        this.context = context;
    }

    public AvatarImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public AvatarImageView(Context context, AttributeSet attrs,
            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    /**
     * Calling this again replaces the earlier click listener, so only the latest user id, name and
     * type take effect.
     */
    public void initData(final String userId, final String userName,
            final int type) {
        setOnClickListener(new AvatarClickListener(this, userId, userName, type));
    }

}
