package com.ixlerix.xinge.im.adapter;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Views of one roster row, created once per inflated view and kept in its tag. The adapter
 * reference is held but not used here.
 */
class RosterViewHolder {
    /** section tag*/
    public TextView sectionLetter;

    /**
     * Container shown or hidden together with sectionLetter.
     */
    public LinearLayout sectionLayout;
    /**item nickname*/
    public TextView nameText;
    /** item avatar*/
    public SimpleDraweeView avatar;
    /**item badge*/
    public TextView badge;
    /** star friend layout.*/
    public LinearLayout starLayout;
    /** display the phone number.*/
    public TextView phoneText;
    final RosterAdapter adapter;

    RosterViewHolder(RosterAdapter adapter) {
        this.adapter = adapter;
    }
}
