/*
 * Caches the views of one ChatMemberAdapter row in its tag; checkBox is public, so code outside
 * the package can reach it.
 */
package com.ixlerix.xinge.organization.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class ChatMemberViewHolder {
    LinearLayout starLayout;
    TextView starText;
    SimpleDraweeView avatar;
    TextView nameText;
    public CheckBox checkBox;
    ImageView starIcon;
}
