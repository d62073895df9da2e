/*
 * Click handler that passes every click to the member card activity's openContactsEdit, whichever
 * view was clicked.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class CardActionListener implements View.OnClickListener {

	final MemberCardAddFromOrgActivity activity;

	CardActionListener(MemberCardAddFromOrgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {

		activity.openContactsEdit();

	}

}
