/*
 * Click handler that opens the card activity's contact-edit screen for any click on its view.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class CardActionClickListener implements View.OnClickListener {
	final CardActivity activity;
	CardActionClickListener(CardActivity activity) {
		this.activity = activity;
	}
	
		@Override
		public void onClick(View v) {
			activity.openContactEdit();
		}

}
