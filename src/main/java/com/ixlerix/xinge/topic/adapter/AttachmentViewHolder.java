/*
 * Holds the icon, name and size views of one attachment row so that AttachmentAdapter can reuse
 * them.
 */
package com.ixlerix.xinge.topic.adapter;

import android.widget.ImageView;
import android.widget.TextView;

class AttachmentViewHolder {
	final AttachmentAdapter owner;

	AttachmentViewHolder(AttachmentAdapter adapter) {
		owner = adapter;
	}

	ImageView iconView;
	TextView nameView;
	TextView sizeView;
}
