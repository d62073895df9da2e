/*
 * Receives a broadcast carrying "message" and "delay" string extras, logs both, and hands them to
 * the AffairsManager singleton for dispatch; both OnPostCallback methods do nothing.
 */
package com.ixlerix.xinge.affair.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlerix.api.affairs.AffairsRequest;
import com.ixlerix.api.affairs.AffairsResponse;
import com.ixlerix.api.ft.FileTransfer;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.affair.engine.OnPostCallback;
import com.ixlerix.xinge.affair.manager.AffairsManager;

public class OldPullReceiver extends BroadcastReceiver implements OnPostCallback {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.i("OldPullReceiver========"+intent.getStringExtra("message")+"=====delay"+intent.getStringExtra("delay"));
		// A broadcast without a message is only logged; the delay may still be null when it is
		// passed on.
		if(intent.getStringExtra("message")!=null){
			AffairsManager.getInstance().dispatchMsg(intent.getStringExtra("message"), intent.getStringExtra("delay"));
		}
	}

	@Override
	public void onPostAffairBack(AffairsRequest request, AffairsResponse response) {

	}

	@Override
	public void onTransferFile(AffairsRequest request, FileTransfer fte) {

	}

}
