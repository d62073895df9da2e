/*
 * Builds one page of the emoticon picker as a LinearLayout. It inflates a page layout chosen by
 * page number, finds the grid inside it, binds a GridViewAdapter for the same page, type and flag,
 * and passes item clicks straight to the caller's listener. Both constructors go through initUI,
 * and the shorter one passes -1 as the flag.
 */
package com.ixlerix.xinge.im.emotion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.ixlerix.xinge.R;

public class EmoticonPageContainer extends LinearLayout {

	private GridView gridView;
	private GridViewAdapter adapter;
	private Context mContext;

	public EmoticonPageContainer(Context context, int pageNumber, AdapterView.OnItemClickListener onItemClickListener,
			int column, int itemWidth, ImagerGetter.EmotionType emotionType) {
		super(context);
		mContext = context;

		initUI(onItemClickListener, pageNumber, emotionType, -1);
	}

	public EmoticonPageContainer(Context context, int pageNumber, AdapterView.OnItemClickListener onItemClickListener,
			int column, int itemWidth, ImagerGetter.EmotionType emotionType, int flag) {
		super(context);
		mContext = context;

		initUI(onItemClickListener, pageNumber, emotionType, flag);
	}

	/**
	 * Pages 0 to 4 use emoticon_container and pages 5 and up use emoticon_container_other, the
	 * same for every emotion type; for example, page 3 gets the first layout and page 7 the
	 * second.
	 */
	private void initUI(AdapterView.OnItemClickListener onItemClickListener, int pageNumber,
			ImagerGetter.EmotionType emotionType, int flag) {
		LayoutInflater mInflater = LayoutInflater.from(getContext());
		// Inflated before the switch so a negative page number, which no branch matches, still has
		// a view; with no parent given, the root's own layout_ attributes are not applied.
		View emotionView = mInflater.inflate(R.layout.emoticon_container, null);
		// Switching on the enum throws NullPointerException if emotionType is null.
		switch (emotionType) {
			case NORMAL:
				if (pageNumber >= 0 && pageNumber < 5) {
					emotionView = mInflater.inflate(R.layout.emoticon_container, null);
				} else if (pageNumber >= 5) {
					emotionView = mInflater.inflate(R.layout.emoticon_container_other, null);
				}
				break;
			case OTHER:
				if (pageNumber >= 0 && pageNumber < 5) {
					emotionView = mInflater.inflate(R.layout.emoticon_container, null);
				} else if (pageNumber >= 5) {
					emotionView = mInflater.inflate(R.layout.emoticon_container_other, null);
				}
				break;
			case ALL:
				if (pageNumber >= 0 && pageNumber < 5) {
					emotionView = mInflater.inflate(R.layout.emoticon_container, null);
				} else if (pageNumber >= 5) {
					emotionView = mInflater.inflate(R.layout.emoticon_container_other, null);
				}
				break;
		}

		// Both page layouts must contain a GridView with id icon_container, or the calls below
		// fail on null.
		gridView = (GridView) emotionView.findViewById(R.id.icon_container);
		adapter = new GridViewAdapter(mContext, pageNumber, emotionType, flag);

		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(onItemClickListener);
		addView(emotionView);
	}

}
