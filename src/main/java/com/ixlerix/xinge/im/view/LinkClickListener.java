package com.ixlerix.xinge.im.view;

/**
 * Passed as the data argument to SpanCreator.createSpan by LinkFormatter.
 */
public interface LinkClickListener {

	void onLinkClicked(String pattern , String url);
}
