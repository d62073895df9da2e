/*
 * Handles both buttons of the create-organization dialog by view id: cancel cancels the dialog,
 * confirm calls submit, and any other id is ignored.
 */
package com.ixlerix.xinge.common.dialog;

import android.view.View;
import android.view.View.OnClickListener;

import com.ixlerix.xinge.R;

class CreateOrgClickListener implements OnClickListener {

	final CreateOrgDialog dialog;

	CreateOrgClickListener(CreateOrgDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_dialog_cancel:
			dialog.dialog.cancel();
			break;

		case R.id.btn_dialog_confirm:
			dialog.submit();
			break;

		default:
			break;
		}
	}
}
