package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

/**
 * First entry of the card's invite menu: opens the dialer on the member's telephone.
 */
class InviteItemOneListener implements View.OnClickListener {
	final MemberInfoDetailActivity activity;

	InviteItemOneListener(MemberInfoDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + activity.telephone)));
	}
}
