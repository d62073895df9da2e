/*
 * Handles clicks on the contact card screen: the action item checks connectivity and the contact's
 * phone before showing a progress dialog and starting an InviteMemberThread, and the left title
 * view closes the activity.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.cynovel.util.text.PhoneValidator;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class ContactCardClickListener implements View.OnClickListener {

	final ContactCardActivity activity;
	
	ContactCardClickListener(final ContactCardActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.action_item:
			// Checked first so that no phone check, dialog or thread happens while offline.
			if (!NetworkUtils.isConnected(activity.context)) {
				activity.toaster.makeText(R.drawable.common_toast_error, activity.getString(R.string.network_connect_fail));
				return;
			}

			// A null nativeContact skips the mobile-number check entirely.
			if (activity.nativeContact != null && !PhoneValidator.isMobileNumber(activity.nativeContact.getPhone())) {
				ToastHelper.makeText(activity.getApplicationContext(), activity.getString(R.string.add_org_tip_input_hand_phone)).show();
				return;
			}
			// Without a group nothing is started and no dialog shows; the thread is given this
			// listener, through which it reaches the activity.
			if (activity.group != null){
				activity.showDialog();
			    new InviteMemberThread(this).start();
			}

			break;
			
		case R.id.title_tv_left:
			activity.finish();
			break;
		}
		
	}
}
