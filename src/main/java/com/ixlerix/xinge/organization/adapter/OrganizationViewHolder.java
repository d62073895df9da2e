/*
 * Looks up the six views of an organization_list_item row once, so OrganizationAdapter2 can keep
 * the holder as the row's tag and rebind it without searching again.
 */
package com.ixlerix.xinge.organization.adapter;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixlerix.xinge.R;

class OrganizationViewHolder {
    TextView titleText;
    ImageView iconView;
    TextView unreadText;
    FrameLayout badgeLayout;
    ImageView arrowIcon;
    TextView memberCountText;

    /**
     * Expects a view inflated from organization_list_item; badgeLayout and arrowIcon are shown and
     * hidden together for the unread badge.
     */
    OrganizationViewHolder(View contentView) {
        titleText = (TextView) contentView.findViewById(R.id.cont_title_text_view);
        iconView = (ImageView) contentView.findViewById(R.id.cont_icon_img);
        unreadText = (TextView) contentView.findViewById(R.id.unread_count_text);
        badgeLayout = (FrameLayout) contentView.findViewById(R.id.unread_img);
        memberCountText = (TextView) contentView.findViewById(R.id.member_count_text_view);
        arrowIcon = (ImageView) contentView.findViewById(R.id.create_new_icon_img);
    }
}
