package com.ixlerix.xinge.organization.activity;

import android.view.View;

/**
 * "Add to contacts" entry of the card popup.
 */
class OnMemberCardItemClickListener2 implements View.OnClickListener {
	final MemberCardAddFromOrgActivity activity;

	OnMemberCardItemClickListener2(MemberCardAddFromOrgActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.openContactsEdit();
	}
}
