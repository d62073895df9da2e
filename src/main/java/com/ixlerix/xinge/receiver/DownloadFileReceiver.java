package com.ixlerix.xinge.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ixlerix.connect.base.util.Logger;

/**
 * Target of a tap on the ongoing download notification (update package or file): the download goes
 * on in the background and its notification shows the progress, so the tap is only logged.
 */
public class DownloadFileReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.i("download notification tapped");
    }
}
