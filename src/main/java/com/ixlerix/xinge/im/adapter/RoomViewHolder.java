/*
 * Holds the avatar and title views of one room row, stored as its tag.
 */
package com.ixlerix.xinge.im.adapter;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class RoomViewHolder {

    /**
     * item avatar
     */
    public SimpleDraweeView avatar;
    /**
     * item title
     */
    public TextView title;
}
