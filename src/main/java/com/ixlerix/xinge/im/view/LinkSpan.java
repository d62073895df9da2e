package com.ixlerix.xinge.im.view;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

/**
 * A link found in a message (number, mail address, url, @-mention): drawn in the highlight colour
 * and passed to the listener with the pattern's source text when tapped.
 */
public class LinkSpan extends ClickableSpan {
	private final String source;
	private final String link;
	private final int color;
	private final LinkClickListener listener;

	public LinkSpan(String source, String link, int color, LinkClickListener listener) {
		this.source = source;
		this.link = link;
		this.color = color;
		this.listener = listener;
	}

	@Override
	public void onClick(View widget) {
		if (listener != null) {
			listener.onLinkClicked(source, link);
		}
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		ds.setColor(color);
		ds.setUnderlineText(false);
	}
}
