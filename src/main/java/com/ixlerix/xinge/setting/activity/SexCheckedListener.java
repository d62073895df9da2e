/*
 * Maps the checked radio button of SexActivity to a sex code. When online, it shows the progress
 * dialog and starts a SexUpdateThread; when offline, it only shows a no-connection notice.
 */
package com.ixlerix.xinge.setting.activity;

import android.widget.RadioGroup;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.R;

class SexCheckedListener implements RadioGroup.OnCheckedChangeListener {
	final SexActivity outerActivity;

	SexCheckedListener(SexActivity activity) {
		super();
		outerActivity = activity;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Female stores 2 and male stores 1; any other checked id leaves sex unchanged but still
		// starts an update.
		if (group.findViewById(checkedId).getId() == R.id.female) {
			outerActivity.sex = 2;
		} else if (group.findViewById(checkedId).getId() == R.id.male) {
			outerActivity.sex = 1;
		}
    	if (NetworkUtils.isConnected(outerActivity.context)) {
    		outerActivity.progressDialog.show();
    		(new SexUpdateThread(outerActivity)).start();
    	} else {
            outerActivity.loadingHelper.makeText(R.drawable.im_voice_fail, outerActivity.getString(R.string.base_no_connection));
    	}
	}
}
