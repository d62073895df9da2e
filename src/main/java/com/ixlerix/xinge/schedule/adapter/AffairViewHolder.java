/*
 * Keeps the header row's views, found once when AffairAdapter inflates the header layout and
 * stored as that view's tag, so later binds of the same view skip the lookups. The adapter fills
 * and reads the package-private fields directly; the adapter reference is only stored.
 */
package com.ixlerix.xinge.schedule.adapter;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.ixlerix.xinge.schedule.contentview.ContentView;

class AffairViewHolder
{
	final AffairAdapter adapter;
	AffairViewHolder(AffairAdapter adapter) {
		this.adapter = adapter;
	}
    ContentView contentView;
    LinearLayout   wrapper;
    ImageView attachIcon;
    ImageView actionIcon;
    LinearLayout titleBlock;
    LinearLayout memberBlock;
    LinearLayout detailBlock;
    LinearLayout acceptBlock;
    SimpleDraweeView headImage;
    TextView username;
    TextView title;
	TextView memberNames;
	TextView repliesText;
    TextView statusText;
	TextView publishTime;
	LinearLayout contentBlock;
	TextView endTimeText;
	LinearLayout startBlock;
	LinearLayout locationBlock;
	LinearLayout reminderBlock;
	LinearLayout repeatBlock;
	TextView reminderText;
	TextView repeatText;
	TextView startTimeText;
	TextView locationText;
	ImageView rightIcon;
	ImageView emptyIcon;
	
	
}
