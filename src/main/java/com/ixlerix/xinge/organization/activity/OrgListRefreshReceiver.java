/*
 * Reloads the organization list each time the broadcast arrives by starting a new OrgListLoadTask;
 * the intent's contents are ignored.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class OrgListRefreshReceiver extends BroadcastReceiver {

	final OrganizationListActivity activity;

	OrgListRefreshReceiver(OrganizationListActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
	    new OrgListLoadTask(activity).execute(new Void[0]);		
	}

}
