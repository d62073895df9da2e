/*
 * Closes RosterListSearchActivity by finishing it when the attached view is clicked.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {
	final RosterListSearchActivity activity;
	SearchBackClickListener(RosterListSearchActivity activity) {
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.finish();
	}

}
