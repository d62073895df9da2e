/*
 * Opens the device's SMS composer addressed to the activity's mobile number, using an
 * ACTION_SENDTO intent with an smsto: URI.
 */
package com.ixlerix.xinge.organization.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SendSmsClickListener implements View.OnClickListener {

	final MemberCardAddFromOrgActivity activity;

	SendSmsClickListener(MemberCardAddFromOrgActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		Uri smsUri = Uri.parse("smsto:" + activity.mobile);
		Intent sendIntent = new Intent(Intent.ACTION_SENDTO, smsUri);
		activity.startActivity(sendIntent);
	}

}
