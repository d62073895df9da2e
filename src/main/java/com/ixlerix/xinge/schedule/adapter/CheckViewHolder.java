/*
 * Caches the checkbox, texts and thumbnail of one AttachmentSelectAdapter row, stored as the row
 * view's tag for reuse.
 */
package com.ixlerix.xinge.schedule.adapter;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

class CheckViewHolder {
	final AttachmentSelectAdapter adapter;
	
	CheckViewHolder(AttachmentSelectAdapter ad) {
		this.adapter = ad;
	}
	
	CheckBox checkBox;
	TextView nameText;
	TextView  sizeText;
	TextView timeText;
	ImageView thumb;
}
