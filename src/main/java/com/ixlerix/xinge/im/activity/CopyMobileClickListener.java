/*
 * On click, copies the mobile number from the card's cardInfo to the clipboard through
 * MemberInfoDetailActivity's static copyToClipBoard helper.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import com.ixlerix.xinge.organization.activity.MemberInfoDetailActivity;

class CopyMobileClickListener implements View.OnClickListener {
	final CardActivity activity;
	CopyMobileClickListener(CardActivity activity){
		this.activity = activity;
	}
	
		@Override
		public void onClick(View v) {
			MemberInfoDetailActivity.copyToClipBoard(activity.context,
					activity.cardInfo.getMobile());
		}

}
