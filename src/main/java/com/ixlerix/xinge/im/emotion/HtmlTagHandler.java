/*
 * When called for a font tag, colours the text inside it green. The opening tag records the output
 * length as the start, and the closing tag replaces everything written since then with the same
 * text carrying a green ForegroundColorSpan.
 */
package com.ixlerix.xinge.im.emotion;

import android.graphics.Color;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import org.xml.sax.XMLReader;

public class HtmlTagHandler implements Html.TagHandler {
	private String themeId		= null;
	private int contentIndex	= 0;

	public HtmlTagHandler(String themeId) {
		this.themeId = themeId;
	}

	@Override
	public void handleTag(boolean opening, String tag, Editable output, XMLReader reader) {
		if (tag.equals("font")) {
			if (opening) {
				// Only one start index is held, so a nested opening font tag overwrites the outer
				// one.
				contentIndex = output.length();
			} else {
				int end = output.length();
				CharSequence cs = output.subSequence(contentIndex, end);
				String str = cs.toString();
				SpannableString xs = new SpannableString(str);
				xs.setSpan(new ForegroundColorSpan(Color.GREEN), 0, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				output.replace(contentIndex, end, xs);
			}
		}

	}

}
