/*
 * Caches one emoticon cell's container, icon and label views, stored as the cell's tag.
 */
package com.ixlerix.xinge.im.emoji;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class EmoticonItemHolder {
	LinearLayout container;
	ImageView icon;
	TextView label;
}
