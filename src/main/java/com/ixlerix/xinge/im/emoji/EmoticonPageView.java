/*
 * A LinearLayout holding one page of the emoticon picker: it inflates a grid layout chosen by
 * scope and page number, attaches an EmoticonPageAdapter built for the same page, scope and index,
 * and forwards item clicks to the caller's listener.
 */
package com.ixlerix.xinge.im.emoji;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixlerix.xinge.R;

public class EmoticonPageView extends LinearLayout {

	private EmoticonPageAdapter adapter;
	private GridView gridView;
	private Context context;

	public EmoticonPageView(Context context, int pageNumber,
			AdapterView.OnItemClickListener listener, int dimension, int iconSize,
			MessageScope type) {
		super(context);
		this.context = context;
		// This constructor has no index, so -1 is passed down to the adapter.
		setup(listener, pageNumber, type, -1);
	}

	public EmoticonPageView(Context context, int pageNumber,
			AdapterView.OnItemClickListener listener, int dimension, int iconSize,
			MessageScope type, int index) {
		super(context);
		this.context = context;
		setup(listener, pageNumber, type, index);
	}

	private void setup(AdapterView.OnItemClickListener listener, int pageNumber,
			MessageScope type, int index) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// The plain grid layout is the default for scopes other than NORMAL, OTHER and ALL; pages
		// 5 and up switch to the other layout, in step with the adapter's 48 dp icons.
		View layout = inflater.inflate(R.layout.emoticon_grid_page_view, null);
		switch (type) {
		case NORMAL:
		case OTHER:
		case ALL:
			if (pageNumber >= 0 && pageNumber < 5) {
				layout = inflater
						.inflate(R.layout.emoticon_grid_page_view, null);
			} else if (pageNumber >= 5) {
				layout = inflater.inflate(R.layout.emoticon_other_grid_page_view, null);
			}
			break;

		default:
			break;
		}

		// The grid is looked up by the same id whichever layout was inflated, so each layout must
		// define it.
		gridView = (GridView) layout.findViewById(R.id.chat_emoticon_grid_view);
		adapter = new EmoticonPageAdapter(context, pageNumber, type, index);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(listener);
		addView(layout);
	}

}
