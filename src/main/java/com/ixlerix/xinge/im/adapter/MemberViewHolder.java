/*
 * Caches a member row's name, avatar and checkbox views; fields a row type does not inflate stay
 * null.
 */
package com.ixlerix.xinge.im.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class MemberViewHolder {
    TextView nameView;
    SimpleDraweeView avatarView;
    public CheckBox checkBox;
}
