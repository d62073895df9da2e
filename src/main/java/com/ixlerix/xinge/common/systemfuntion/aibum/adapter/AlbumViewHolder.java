/*
 * Holds one album row's three views, so getView skips repeated view lookups.
 */
package com.ixlerix.xinge.common.systemfuntion.aibum.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AlbumViewHolder {
    ImageView thumbnail;
    TextView nameView;
    TextView countView;
}
