/*
 * Caches a file list row's child views, so FileListAdapter can rebind recycled rows without
 * repeating findViewById lookups.
 */
package com.ixlerix.xinge.schedule.activity;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
    ImageView iconView;
    CheckBox checkBox;
    TextView nameView;
    TextView sizeView;
    TextView timeView;
    ImageView arrowView;

    final FileListAdapter adapter;

    ViewHolder(FileListAdapter adapter) {
        super();
        this.adapter = adapter;
    }
}
