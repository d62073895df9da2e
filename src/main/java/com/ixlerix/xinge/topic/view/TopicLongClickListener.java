/*
 * Long-pressing the topic text opens a centred popup menu with copy and forward entries. The
 * choice is handed to PopupMenuClickListener, which reads this listener's text and view. The order
 * in which the entries are added fixes the positions that listener switches on.
 */
package com.ixlerix.xinge.topic.view;

import android.view.Gravity;
import android.view.View;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.PopupMenuWindow;

import java.util.ArrayList;

class TopicLongClickListener implements View.OnLongClickListener {
	final TopicContentView contentView;
	final PopupMenuWindow popupMenu;
	final String text;

	TopicLongClickListener( TopicContentView contentView, PopupMenuWindow popupMenu, String content ) {
		this.contentView = contentView;
		this.popupMenu= popupMenu;
		this.text= content;
	}
	public boolean onLongClick(View view) {
		// The title, entries and observer are reset on every press, so the menu always acts on
		// this listener's text.
		popupMenu.setTitle( null);
		ArrayList<String> menuItems = new ArrayList<String>();
		menuItems.add(contentView.context.getString(R.string.copy_topic_lable));
		menuItems.add(contentView.context.getString(R.string.topic_transmit_label));
		popupMenu.setMenuData( menuItems);
		popupMenu.setObserver(new PopupMenuClickListener(this));
		popupMenu.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
		Logger.iForTopic("VH common setOnLongClickListener = ");
		// Returning true consumes the long press, so no ordinary click follows it.
		return true;
	}
}
