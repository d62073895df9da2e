package com.ixlerix.xinge.im.activity;

import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;
import com.ixlerix.xinge.im.account.RosterRequest;

class RosterItemMenuClickListener implements
		OnPopupMenuItemClickListener {
	final RosterItemLongClickListener parentHandler;
 /**
  * The list position of the long-pressed row, including header views. It is separate from the menu
  * position passed to onPopupMenuItemClick.
  */
 final	int position; 

	RosterItemMenuClickListener(
			RosterItemLongClickListener parentHandler, int position) {
		this.parentHandler = parentHandler;
		this.position = position;
	}

	@Override
	public void onPopupMenuItemClick(AdapterView<?> arg0, View arg1,
			int position, long arg3) {
		switch (position) {
		// Entry 0, delete, is the only one the long-click menu adds. The row index is recovered by
		// subtracting headerCount, as in the long-click listener.
		case 0:
			RosterRequest.deleteRoster(parentHandler.activity.rosterList
                    .get(this.position-parentHandler.activity. headerCount).getJid());
			break;

		default:
			break;
		}

	}

}
