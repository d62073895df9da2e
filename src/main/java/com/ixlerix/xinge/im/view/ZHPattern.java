/*
 * Plain holder that pairs a compiled regex Pattern with an integer flag and a SpanCreator, all
 * kept in public fields.
 */
package com.ixlerix.xinge.im.view;

import java.util.regex.Pattern;

public class ZHPattern {
	
	public Pattern realPat;
	public int flag;
	public SpanCreator creator;

	public ZHPattern(Pattern pat, int flag, SpanCreator creator) {

		this.realPat = pat;
		this.flag = flag;
		this.creator = creator;
	}
}
