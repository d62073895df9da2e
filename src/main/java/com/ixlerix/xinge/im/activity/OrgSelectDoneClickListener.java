/*
 * Done button on the organization selection screen that passes RESULT_CANCELED to setResultCode
 * and then finishes the activity.
 */
package com.ixlerix.xinge.im.activity;

import android.app.Activity;
import android.view.View;

class OrgSelectDoneClickListener implements View.OnClickListener{

	final CreateRoomSelectOrgActivity activity;
	
	OrgSelectDoneClickListener(CreateRoomSelectOrgActivity act)	{
		activity = act;
	}
	@Override
	public void onClick(View v) {
		activity.setResultCode(Activity.RESULT_CANCELED);
		activity.finish();
	}
	
}
