/*
 * Caches the avatar, name and checkbox views of one MemberSelectAdapter row.
 */
package com.ixlerix.xinge.organization.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

public class SelectionViewHolder {
    SimpleDraweeView avatar = null;
    TextView nameText = null;
    CheckBox checkBox = null;
}
