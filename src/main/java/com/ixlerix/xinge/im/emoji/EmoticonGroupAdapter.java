/*
 * Supplies a row of emoticon group icons to an AdapterView, one drawable per entry, and highlights
 * one entry as the current group. getView reuses recycled rows through an EmoticonGroupHolder kept
 * as the row's tag, so inflation and view lookup happen only for fresh rows. setSelection stores
 * the index and asks the view to redraw, which moves the highlight. setEmotionGroup swaps the
 * array without notifying, so new contents appear on the next redraw.
 */
package com.ixlerix.xinge.im.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ixlerix.xinge.R;

public class EmoticonGroupAdapter extends BaseAdapter {
	
	/**
	 * Starts at 0, so the first icon is highlighted until setSelection is called.
	 */
	private int selectedIndex;
	private Context context;
	private int[] emoticonIds = {
			R.drawable.emoticon34,
			R.drawable.emoticon_lihui1,
			R.drawable.emoticon_lihui2, 
			R.drawable.emoticon_lihui4,
			R.drawable.emoticon_lihui15
			};

	public EmoticonGroupAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return emoticonIds.length;
	}
	
	@Override
	public Object getItem(int position) {
		return emoticonIds[position];
	}
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		EmoticonGroupHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.emoticon_item_group, null);
			holder = new EmoticonGroupHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.emoticon_item_group_img);
			convertView.setTag(holder);
		} else {
			holder = (EmoticonGroupHolder) convertView.getTag();
		}
		int resId = emoticonIds[position];
		holder.image.setImageResource(resId);
		// Both states are set here and cleared in the else branch because a recycled row keeps
		// whatever state it had for its previous position.
		if (position == selectedIndex) {
			holder.image.setSelected(true);
			holder.image.setPressed(true);
		} else {
			holder.image.setSelected(false);
			holder.image.setPressed(false);
		}
		return convertView;
	}

	public void setEmotionGroup(int[] emoticonIds) {
		this.emoticonIds = emoticonIds;
	}
	
	public void setSelection(int selectedIndex) {
		this.selectedIndex = selectedIndex;
		notifyDataSetChanged();
	}
	
}
