package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * First entry of the card's manage menu: opens the dialer on the member's mobile.
 */
class ManageItemOneListener implements View.OnClickListener {
	final MemberInfoDetailActivity activity;

	ManageItemOneListener(MemberInfoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.mobile)));
	}
}
