/*
 * On click, opens RosterListSearchActivity through PreviewLauncher.startPreviewActivity with the
 * activity's context, not through startActivity.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.view.View;

import com.ixlerix.xinge.common.util.PreviewLauncher;

class RosterSearchOpenListener implements View.OnClickListener {
	final RosterListActivity activity;

	RosterSearchOpenListener(RosterListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(activity, RosterListSearchActivity.class);
		PreviewLauncher.startPreviewActivity(activity.context, intent);
	}

}
