/*
 * Caches the name TextView of one MoreOrgAdapter row and is stored as that row's tag.
 */
package com.ixlerix.xinge.im.activity;

import android.widget.TextView;

class MoreOrgViewHolder {
    public TextView nameView;
    final MoreOrgAdapter adapter;

    MoreOrgViewHolder(MoreOrgAdapter adapter) {
        this.adapter = adapter;
    }
}
