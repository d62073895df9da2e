/*
 * Builds caller data on its own thread with the receiver's static prepareData for its
 * incomingNumber, then, if the receiver has a popup listener, posts the result to the receiver's
 * handler for delivery to that popup.
 */
package com.ixlerix.xinge.receiver;

import android.content.Context;

class PrepareDataThread extends Thread {
    final PhoneStateBroadCastReciver receiver;

    final Context context;

    PrepareDataThread(PhoneStateBroadCastReciver receiver, Context context) {
        super();
        this.receiver = receiver;
        this.context = context;
    }

    @Override
    public void run() {
        super.run();
        CallerData data = PhoneStateBroadCastReciver.prepareData(context,
                receiver.incomingNumber);

        if (receiver.phoneListener != null)
            receiver.handler.post(new DataPreparedRunnable(this, data));
    }

}
