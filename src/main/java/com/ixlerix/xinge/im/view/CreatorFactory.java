/*
 * Lazily creates one shared LinkSpanCreator on first request and returns that same instance on
 * later calls.
 */
package com.ixlerix.xinge.im.view;

public class CreatorFactory {

	private static LinkSpanCreator linkCreator = null;

	public static SpanCreator getLinkSpanCreator() {
		if (linkCreator == null) {
			linkCreator = new LinkSpanCreator();
		}
		return linkCreator;
	}
}
