/*
 * Holds the title, checkbox and icon views of one tree row, plus the adapter it belongs to; the
 * view fields start out null.
 */
package com.ixlerix.xinge.organization.tree;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holder类,用于缓存节点
 */
public class TreeViewHolder {

    final TreeAdapter adapter;
    TextView title = null;

    CheckBox checkBox = null;

    ImageView icon = null;

    public TreeViewHolder(TreeAdapter adapter) {
        this.adapter = adapter;
    }

}
