/*
 * Holds one member_item2 row's views, set as the row tag by MemberSortAdapter.getView and reused
 * when that row is recycled.
 */
package com.ixlerix.xinge.organization.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class MemberViewHolder2 {
    LinearLayout sectionLayout;
    TextView sectionText;
    SimpleDraweeView avatar;
    TextView nameText;
    ImageView statusIcon;
    public CheckBox checkBox;
}
