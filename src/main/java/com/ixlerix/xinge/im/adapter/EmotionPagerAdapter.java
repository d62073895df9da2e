package com.ixlerix.xinge.im.adapter;

import android.content.Context;
import android.widget.AdapterView;

/**
 * The emoticon pager of EmotionView: ViewPagerAdapter's pages (5 pages of the normal emoticons,
 * then one page per other group, 9 in all unless a count is given) under the name EmotionView
 * uses.
 */
public class EmotionPagerAdapter extends ViewPagerAdapter {

	public EmotionPagerAdapter(Context context, AdapterView.OnItemClickListener listener,
			int dimensionHeight, int dimensionWidth) {
		super(context, listener, dimensionHeight, dimensionWidth);
	}

	public EmotionPagerAdapter(Context context, AdapterView.OnItemClickListener listener,
			int dimensionHeight, int dimensionWidth, int count) {
		super(context, listener, dimensionHeight, dimensionWidth, count);
	}
}
