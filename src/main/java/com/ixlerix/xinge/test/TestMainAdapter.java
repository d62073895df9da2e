/*
 * Shows each TestMainBean's name as a single line of text, reusing recycled row views.
 */
package com.ixlerix.xinge.test;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixlerix.xinge.adapter.ListDataAdapter;

/**
 * Rows of the debug menu, one text line per test screen.
 */
public class TestMainAdapter extends ListDataAdapter<TestMainBean> {
	public TestMainAdapter(Context context) {
		super(context);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated only when no recycled view is given; reused rows just get new text.
		if (convertView == null) {
			convertView = inflater.inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(getItem(position).getName());
		return convertView;
	}
}
