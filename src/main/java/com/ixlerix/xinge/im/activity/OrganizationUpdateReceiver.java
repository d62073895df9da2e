/*
 * Each broadcast it receives reloads the organization list with a new OrganizationLoadTask in mode
 * 1, which adds the invites entry and sets org_updated_cms.
 */
package com.ixlerix.xinge.im.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrganizationUpdateReceiver extends BroadcastReceiver {
	final SendCardToOrg activity;
	OrganizationUpdateReceiver(SendCardToOrg activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		new OrganizationLoadTask(activity).execute(1);
	}

}
