/*
 * Caches the drawee image view of one attachment cell, together with the adapter that created it.
 */
package com.ixlerix.xinge.schedule.adapter;

import com.facebook.drawee.view.SimpleDraweeView;

public class AttachmentViewHolder {
    final AttachmentAdapter adapter;
    SimpleDraweeView        imageView;

    public AttachmentViewHolder(AttachmentAdapter adapter) {
        this.adapter = adapter;
    }

}
