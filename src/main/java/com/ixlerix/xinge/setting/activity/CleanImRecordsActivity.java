/*
 * Confirmation screen for wiping chat history. The clean button deletes all stored messages and
 * hides every room in the local database. When a connection exists, it also asks the connection to
 * clear room records, then closes. Cancel, or any touch that reaches the activity, closes it
 * without changes. The connection is registered as a service listener only while the screen is
 * resumed.
 */
package com.ixlerix.xinge.setting.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.XingeApplication;
import com.ixlerix.xinge.activity.IMServiceListenerBaseActivity;

public class CleanImRecordsActivity extends IMServiceListenerBaseActivity {

	private IXingeConnect xingeConnect = null;

	public void onCancel(View view) {
		finish();
	}

	public void onClickCleanImRecords(View view) {
		ImDbFacade.deleteAllMsg();
		ImDbFacade.hideAllRoom();
		if (xingeConnect != null)
			xingeConnect.clearRoomRecords("", true);
		finish();
	}

	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		setContentView(R.layout.cleanconfirm);
		xingeConnect = XingeApplication.getInstance().getXingeConnect();
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (xingeConnect != null)
			xingeConnect.removeServiceListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (xingeConnect != null)
			xingeConnect.addServiceListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent motionevent) {
		finish();
		return true;
	}

}
