package com.ixlerix.xinge.im.view;

import java.util.regex.Pattern;

/**
 * 
 *         ***************			
 *	*		绑定处理	*
 *         ***************			
 */
public class LinkRule {

	/**
	 * Compiled pattern, possibly shared with other rules through the builder cache.
	 */
	public Pattern	pattern;
	/**
	 * Type 2 marks a priority rule in the builder.
	 */
	public int	type;
	public SpanCreator	spanCreator;

	public LinkRule(Pattern pattern, int type, SpanCreator spanCreator) {
		super();
		this.pattern = pattern;
		this.type = type;
		this.spanCreator = spanCreator;
	}

}
