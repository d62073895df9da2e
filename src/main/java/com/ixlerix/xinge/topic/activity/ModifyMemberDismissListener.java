/*
 * Click handler that dismisses the member-editing activity's progress dialog and leaves the
 * activity itself open.
 */
package com.ixlerix.xinge.topic.activity;

import android.view.View;

class ModifyMemberDismissListener implements View.OnClickListener{
	
	final ModifyMemberActivity activity;
	
	ModifyMemberDismissListener(ModifyMemberActivity activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onClick(View v) {
		activity.progressDialog.dismiss();
	}
}
