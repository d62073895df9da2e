/*
 * Builds a LinkSpan in a fixed blue highlight colour. The link argument must be a
 * LinkClickListener, or the cast throws.
 */
package com.ixlerix.xinge.im.view;

import android.content.Context;
import android.graphics.Color;

public class LinkSpanCreator implements SpanCreator {

	private static final int HIGHLIGHT_COLOR = Color.rgb(65, 105, 225);

	@Override
	public Object createSpan(Context context, String source, String linkString, Object link) {

		return new LinkSpan(source, linkString, HIGHLIGHT_COLOR, (LinkClickListener) link);
	}

}
