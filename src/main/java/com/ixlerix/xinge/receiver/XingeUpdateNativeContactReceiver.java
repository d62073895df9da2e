/*
 * Starts a ContactSyncThread with this receiver on the native-contact update action, after storing
 * the received context; other or null actions are ignored.
 */
package com.ixlerix.xinge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class XingeUpdateNativeContactReceiver extends BroadcastReceiver{
	Context context ;
	
	public XingeUpdateNativeContactReceiver() {
		
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context = context;
		String action = intent.getAction();
		if (action!= null && action.equals("com.ixlerix.xinge.nativecontact.update")) {
			new ContactSyncThread(this).start();
		}
	}
}
