/*
 * Opens a popup menu when a roster row is long-pressed, offering delete for ordinary contacts. It
 * hands the pressed position to RosterItemMenuClickListener, which performs the deletion.
 */
package com.ixlerix.xinge.im.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.R;

import java.util.ArrayList;

class RosterItemLongClickListener implements
		AdapterView.OnItemLongClickListener {
	final RosterListActivity activity;

	RosterItemLongClickListener(RosterListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
			final int position, long arg3) {
		if (activity.layoutHelper != null) {
			ArrayList<String> list = new ArrayList<String>();

			// Positions include headerCount header rows, so the roster index is position minus
			// headerCount. This check keeps that index below the roster size.
			if (position - activity.headerCount < activity.rosterList.size()) {
				if (activity.newFriendCount == 0) {
					// Only positions above 1 receive a title and a delete entry.
					if (position > 1) {
						activity.layoutHelper.setTitle(activity.rosterList.get(
								position - activity.headerCount).getDisplay_name());
						list.add(activity.getString(R.string.delete));
					}
				} else if (activity.newFriendCount > 0) {
					if (position > 1) {
						
						// When new friends exist, the new-friend row is recognized by its display
						// name. Returning false leaves that long press unhandled, so it gets no
						// menu.
						if (activity.context.getString(R.string.roster_newfriend_name).equals(
								activity.rosterList.get(position - activity.headerCount).getDisplay_name())) {
							return false;
						}
						activity.layoutHelper.setTitle(activity.rosterList.get(
								position - activity.headerCount).getDisplay_name());
						list.add(activity.getString(R.string.delete));
					}
				}

				activity.layoutHelper.setMenuData(list);
				activity.layoutHelper
                        .setObserver(new RosterItemMenuClickListener(this,position));
				activity.layoutHelper.ShowWidgetAtLocation(Gravity.CENTER, 0, 0);
			}

		}
		// In every other case the long press is reported as handled.
		return true;
	}

}
