/*
 * Redraws the roster on this handler's thread; every message, whatever its what value, calls
 * notifyDataSetChanged.
 */
package com.ixlerix.xinge.im.adapter;

import android.os.Handler;
import android.os.Message;

class RosterRefreshHandler extends Handler {
    final RosterAdapter adapter;

    RosterRefreshHandler(RosterAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        adapter.notifyDataSetChanged();
    }
}
