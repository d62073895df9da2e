/*
 * Lazily creates one LinkSpanCreator on first request and returns that same instance afterwards.
 */
package com.ixlerix.xinge.im.view;

public class LinkSpanCreators {
	private static LinkSpanCreator linkSpanCreator = null;

	public static SpanCreator getLinkSpanCreator() {
		if (linkSpanCreator == null) {
			linkSpanCreator = new LinkSpanCreator();
		}
		return linkSpanCreator;
	}
}
