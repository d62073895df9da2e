package com.ixlerix.xinge.im.adapter;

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
	 * Only original is checked here, so keyword must be non-null. It is used as a regular
	 * expression with only '(' escaped, and a null or empty original gives an empty string.
	 */
	@Override
	protected CharSequence highlightKeyword(String original, String keyword) {
		String text = "";
		if (!StringUtils.isNullOrEmpty(original)) {
			keyword = keyword.replace("(", "\\(");
			text = original.replaceAll(keyword,
					"<font color='#459a00'>" + keyword + "</font>");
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
