/*
 * Handles taps on the horizontal emotion tab strip by passing the tapped position to the owning
 * EmotionView.
 */
package com.ixlerix.xinge.im.chatting.view;

import android.view.View;

import com.ixlerix.connect.base.util.Logger;

import it.sephiroth.android.library.widget.AdapterView;

class EmotionGridClickListener implements AdapterView.OnItemClickListener {

	final EmotionView emotionView;

	EmotionGridClickListener(EmotionView emotionLayout) {
		this.emotionView = emotionLayout;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Logger.iForIm("mHListView position = "+position);
		// The same index sets both the emotion group and the tab highlight, so tab positions must
		// line up with group positions.
		emotionView.setGroupPosition(position);
		emotionView.tabList.setSelection(position);
	}

}
