/*
 * Opens an SMS composer addressed to the card's mobile number through an ACTION_SENDTO intent with
 * an "smsto:" URI. The number is appended exactly as stored.
 */
package com.ixlerix.xinge.im.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

class SendSmsClickListener implements View.OnClickListener {
	final CardActivity activity;
	SendSmsClickListener(CardActivity activity){
		this.activity = activity;
	}
	
		@Override
		public void onClick(View v) {
			Uri uri = Uri.parse("smsto:" + activity.cardInfo.getMobile());
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			activity.startActivity(intent);
		}

}
