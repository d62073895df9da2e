package com.ixlerix.xinge.im.view;

import android.content.Context;

/**
 * Factory for the span laid over one link match. pattern is the regex source, url the matched
 * text, data the listener.
 */
public interface SpanCreator {

	/**
	 * The returned object is set over the match with SPAN_EXCLUSIVE_EXCLUSIVE, so typing at its
	 * edges does not extend it.
	 */
	public Object createSpan(Context context, String pattern, String url,
			Object data);
}
