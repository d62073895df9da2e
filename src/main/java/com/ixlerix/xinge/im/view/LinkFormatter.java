package com.ixlerix.xinge.im.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import java.util.ArrayList;
import java.util.regex.Matcher;

/**
 * Scans text with two rule lists; matches of priority rules claim their ranges first, and ordinary
 * matches crossing them get no span.
 */
public class LinkFormatter {

	protected ArrayList<LinkRule> rules = new ArrayList<LinkRule>();
	protected ArrayList<LinkRule> priorityRules = new ArrayList<LinkRule>();
	private boolean clearSpans = false;

	/**
	 * The lists are kept by reference, so rules a builder adds later also reach this formatter.
	 */
	public LinkFormatter(ArrayList<LinkRule> priorityRules,ArrayList<LinkRule> rules) {
		this.priorityRules = priorityRules;
		this.rules = rules;
	}
	
	
	public LinkFormatter(ArrayList<LinkRule> priorityRules,ArrayList<LinkRule> rules,boolean clearSpans) {
		this.priorityRules = priorityRules;
		this.rules = rules;
		this.clearSpans = clearSpans;
	}
	/**
	 * Returns null for null input; otherwise a new builder, leaving the input untouched.
	 */
	public CharSequence formatEditText(Context context,CharSequence textSequence,
			LinkClickListener listener) {
		if (textSequence == null) {
			return null;
		}
		ArrayList<LinkRange> spans = new ArrayList<LinkRange>();
		SpannableStringBuilder value = new SpannableStringBuilder(textSequence);
		// Drops spans copied from the input so only spans set here remain.
		if(clearSpans){
			value.clearSpans();
		}
		// Priority matches only reserve a range here; no span is created for them in this method.
		for (LinkRule rule : priorityRules) { // 优先识别的
			Matcher matcher = rule.pattern.matcher(textSequence);
			while (matcher.find()) {
				String text = matcher.group();
				int start = matcher.start();
				int end = matcher.end();
				boolean keep = true;
				for (LinkRange range : spans) {
					if (range.cross(start, end)) {
						keep = false;
					}
				}
				if (keep) {
					// Stored end is inclusive: a match at 2..5 (exclusive) is kept as 2..4,
					// matching cross().
					spans.add(new LinkRange(this, start, end - 1));
				}
			}
		}
		// Ordinary matches are not recorded in spans, so only priority ranges are checked against
		// them.
		for (LinkRule rule : rules) { // 识别普通的
			Matcher matcher = rule.pattern.matcher(textSequence);
			while (matcher.find()) {
				String text = matcher.group();
				int start = matcher.start();
				int end = matcher.end();
				boolean keep = true;
				for (LinkRange range : spans) {
					if (range.cross(start, end - 1)) {
						keep = false;
					}
				}
				if (keep) {
					Object span = rule.spanCreator.createSpan(context,
							rule.pattern.pattern(), text, listener);

					value.setSpan(span, start, end,
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				}
			}
		}
		return value;
	}

}
