/*
 * Closes the organization search screen on click by finishing the activity; no search state is
 * cleared here.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class OrgSearchCloseClickListener implements View.OnClickListener {

	final OrganizationSearchListActivity activity;

	OrgSearchCloseClickListener(OrganizationSearchListActivity activity) {
		this.activity = activity;
	}

  @Override
  public void onClick(View v) {
    activity.finish();
  }

}
