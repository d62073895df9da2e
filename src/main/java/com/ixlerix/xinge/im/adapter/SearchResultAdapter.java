package com.ixlerix.xinge.im.adapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;

import com.cynovel.common.util.StringUtils;

public class SearchResultAdapter extends ChatRoomListAdapter2 {

	public SearchResultAdapter(Context context) {
		super(context);
	}

	/**
	 * Only original is checked here, so keyword must be non-null. It is matched as literal
	 * text, and a null or empty original gives an empty string.
	 */
	@Override
	protected CharSequence highlightKeyword(String original, String keyword) {
		String text = "";
		if (!StringUtils.isNullOrEmpty(original)) {
			String pattern = Pattern.quote(keyword);
			text = original.replaceAll(pattern,
					Matcher.quoteReplacement("<font color='#459a00'>" + keyword + "</font>"));
			return Html.fromHtml(text);
		}

		return "";
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return super.getView(position, convertView, parent);
	}
	
	public void setSearchTag(String searchTag) {
		filterText = searchTag;
	}

}
