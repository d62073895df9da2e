/*
 * Shows the content view's expand label only while the text view reports its text as cut short,
 * and hides it otherwise.
 */
package com.ixlerix.xinge.topic.view;

import android.view.View;

import com.ixlerix.xinge.common.widget.EllipsizeListener;

class EllipsizeStateListener implements EllipsizeListener {
	final TopicContentView view;

	EllipsizeStateListener(TopicContentView topicItemView) {
		view  = topicItemView;
	}

	@Override
	public void ellipsizeStateChanged(boolean isEllipsized) {
		int visibility = 0 ;

		// GONE rather than INVISIBLE, so the label takes no space when the whole text fits.
		visibility = isEllipsized ? View.VISIBLE : View.GONE ;//展现全文

		view.expandTextView.setVisibility(visibility);
	}
}
