/*
 * Caches the row view, avatar view and nickname view of one reader list row. ReaderListAdapter
 * creates one holder for each inflated row and stores it as the row's tag.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlerix.xinge.R;

class ReadMemberViewHolder {
    final ReaderListAdapter adapter;
    public final View itemView;
    SimpleDraweeView avatarView;
    TextView nameView;

    ReadMemberViewHolder(ReaderListAdapter adapter, View view) {
        this.adapter = adapter;
        itemView = view;
        avatarView = (SimpleDraweeView) view.findViewById(R.id.avatar);
        nameView = (TextView) view.findViewById(R.id.nickname);
    }
}
