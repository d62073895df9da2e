/*
 * Caches the views of one OrganizationAdapter row in the row's tag, so recycled rows skip the view
 * lookups.
 */
package com.ixlerix.xinge.organization.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class MemberViewHolder {
    public TextView nameView;
    ImageView levelIcon;
    SimpleDraweeView avatar;
    ImageView inviteIcon;
    TextView tipText;
    CheckBox checkBox;
}
