/*
 * Receives the server reply to a profile update sent from the signature screen. On success it
 * first writes the name and value into the connection's local profile, then posts the success task
 * to the UI thread. On error it posts the failure task. Both tasks reach the activity through this
 * callback.
 */
package com.ixlerix.xinge.setting.activity;

import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;

class SignatureUpdateCallback implements XingeIQCallback {
    
    final SignatureActivity activity;
    final IXingeConnect connect;
    final String name;
    final String value;
    
    SignatureUpdateCallback(SignatureActivity activity, IXingeConnect connect, String name,
	    String value) {
	this.activity = activity;
	this.connect = connect;
	this.name = name;
	this.value = value;
    }
    
    @Override
    public void complete(String result, XingeIQ iq) {
	this.connect.updateLocalProfile(null, this.name, this.value);
	this.activity.runOnUiThread(new SignatureUpdateSuccessTask(this));
    }
    
    @Override
    public void error(XingeIQ iq) {
	this.activity.runOnUiThread(new SignatureUpdateFailureTask(this));
    }
}
