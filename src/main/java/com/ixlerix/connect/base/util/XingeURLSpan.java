package com.ixlerix.connect.base.util;

import android.support.v4.app.ListFragment;
import android.text.style.URLSpan;
import android.view.View;

public class XingeURLSpan extends URLSpan {

	public static final String INAPP_PREFIX = "inapp://";
	private static ListFragment _listFragment = null;
	
	public XingeURLSpan(String url) {
		super(url);
	}
	
	public static boolean doInApp(ListFragment listFragment, String url) {
		boolean handled = false;
		if (listFragment != null
			&& url != null
			&& url.startsWith(INAPP_PREFIX))
		{
			handled = true;
			String path = url.substring(INAPP_PREFIX.length());
			int position = -1;
			if (path.equalsIgnoreCase("call_history")) {
				position = 0;
			}
			else if (path.equalsIgnoreCase("contacts")) {
				position = 1;
			}
			else if (path.equalsIgnoreCase("keypad")) {
				position = 2;
			}
			else if (path.equalsIgnoreCase("chats")) {
				position = -1;
			}
			else if (path.equalsIgnoreCase("account")) {
				position = 4;
			}
			else if (path.equalsIgnoreCase("setting")) {
				position = 5;
			}
			else if (path.equalsIgnoreCase("earn_credit")) {
				position = 6;
			}
			
			if (position == -1) {
				// Do nothing
			}
			else {
				// getChildAt counts visible rows, so the position is offset by the first visible
				// position. The row may be null when it is not on screen.
				listFragment.onListItemClick(listFragment.getListView(), listFragment.getListView().getChildAt(position - listFragment.getListView().getFirstVisiblePosition()), position, 0);
			}
		} else {
			// We don't handle this url
		}
		return handled;
	}
	
	@Override
    public void onClick(View widget) {
		// Falls back to the standard URLSpan handling only when doInApp returns false.
		if (!doInApp(_listFragment, getURL())) {
			super.onClick(widget);
		}
	}

}
