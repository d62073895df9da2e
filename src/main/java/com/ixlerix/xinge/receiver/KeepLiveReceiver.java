/*
 * Logs the action of each broadcast it receives and does nothing more.
 */
package com.ixlerix.xinge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlerix.connect.base.util.Logger;

/**
 * 记录收到的广播
 */
public class KeepLiveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
    	Logger.iForIm(intent.getAction());
    	
    }
}
