/*
 * Caches one contact row's views for ContactListAdapter; only checkBox is public, so code outside
 * the package can reach it.
 */
package com.ixlerix.xinge.im.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class ContactViewHolder {
    LinearLayout sectionHeader;
    TextView sectionLetter;
    SimpleDraweeView avatar;
    TextView nameText;
    public CheckBox checkBox;
    ImageView lineView;
    TextView phoneText;
}
