/*
 * Holds the views of one avatar cell so they are looked up only once. Its helpers switch which of
 * the three image views is visible: avatar, add or delete. showImage hides all three before
 * showing one.
 */
package com.ixlerix.xinge.common.avatar;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class AvatarViewHolder {
    public TextView nameView;
    public SimpleDraweeView avatarView;
    public ImageView removeIcon;
    public ImageView statusIcon;
    public ImageView addIcon;
    public ImageView deleteIcon;

    /**
     * Used by the add and delete cells, which show no name, remove mark or status.
     */
    final void hideNameAndIcons() {
        nameView.setVisibility(View.INVISIBLE);
        removeIcon.setVisibility(View.INVISIBLE);
        statusIcon.setVisibility(View.INVISIBLE);
    }

    public void initIvStatu() {
        avatarView.setVisibility(View.GONE);
        addIcon.setVisibility(View.GONE);
        deleteIcon.setVisibility(View.GONE);

    }

    public void showImage(ImageView imageView) {
        initIvStatu();
        imageView.setVisibility(View.VISIBLE);
    }

}
