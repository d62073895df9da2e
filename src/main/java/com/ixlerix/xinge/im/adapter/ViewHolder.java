/*
 * Holder for a row's avatar, title and subtitle views.
 */
package com.ixlerix.xinge.im.adapter;

import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;

class ViewHolder {
    SimpleDraweeView avatar = null;
    TextView title = null;

    TextView subtitle = null;
}
