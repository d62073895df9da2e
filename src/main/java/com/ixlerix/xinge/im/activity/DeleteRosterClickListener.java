/*
 * On click, sends a request to delete the card's jid from the roster and shows progressDialog2.
 * When the network is not connected, no request is sent and an error toast appears instead.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.account.RosterRequest;

class DeleteRosterClickListener implements View.OnClickListener {
	final CardActivity activity;
	DeleteRosterClickListener(CardActivity activity) {
		this.activity = activity;
	}
	
		@Override
		public void onClick(View v) {
			if (NetworkUtils.isConnected(activity.context)) {
				RosterRequest.deleteRoster(activity.cardInfo.getJid());
				activity.progressDialog2.show();
			} else {
				activity.toaster.makeText(
						R.drawable.toast_error,
						activity.getString(R.string.network_unavailable));
			}
		}

}
