package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.activity.MainActivity;
import com.ixlerix.xinge.common.widget.OnPopupMenuItemClickListener;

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
		// Entry 0 is the only one the long-click menu adds. The row index is recovered by
		// subtracting headerCount, as in the long-click listener.
		case 0:
			Intent intent = new Intent(parentHandler.activity, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
			intent.putExtra("which_activity", 0);
			intent.putExtra("is_swipe", true);
			intent.putExtra("chat_type", 0);
			intent.putExtra("jid", parentHandler.activity.rosterList
                    .get(this.position-parentHandler.activity. headerCount).getJid());
			parentHandler.activity.startActivity(intent);
			break;

		default:
			break;
		}

	}

}
