package com.ixlerix.xinge.im.view;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

/**
 * Collects link rules and hands its own lists to each formatter it creates.
 */
public class LinkFormatterBuilder {

	/**
	 * Static, so a regex is compiled once and shared by every builder in the process.
	 */
	private static HashMap<String, Pattern>	patternCache	= new HashMap<String, Pattern>();
	protected ArrayList<LinkRule> rules = new ArrayList<LinkRule>();
	protected ArrayList<LinkRule> priorityRules = new ArrayList<LinkRule>();

	public LinkFormatter create() {
		return new LinkFormatter(priorityRules,rules);
	}
	
	public LinkFormatter create(boolean clearSpans) {
		return new LinkFormatter(priorityRules,rules,clearSpans);
	}

	/**
	 * Type 2 rules go to the priority list; any other value is ordinary. Returns this for
	 * chaining.
	 */
	public LinkFormatterBuilder registerPattern(String regex, int type,
			SpanCreator spanCreator) {
		Pattern pattern = null;
		// An invalid regex makes Pattern.compile throw, and nothing is cached or registered.
		if (patternCache.keySet().contains(regex)) {
			pattern = patternCache.get(regex);
		} else {
			pattern = Pattern.compile(regex);
			patternCache.put(regex, pattern);
		}
		LinkRule rule = new LinkRule(pattern, type, spanCreator);
		if (type == 2) { // 优先识别的
			priorityRules.add(rule);
		} else {
			rules.add(rule);
		}
		return this;
	}
}
