/*
 * Acts on the codes RoomSearchTask posts for ForwardActivity. Code 1 shows the hint view, codes 2
 * and 3 hide it and set the adapter's search tag, and every code from 1 to 3 refreshes the
 * adapter.
 */
package com.ixlerix.xinge.im.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class SearchResultHandler extends Handler {
    final ForwardActivity activity;

    SearchResultHandler(ForwardActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 1:
                activity.hintView.setVisibility(View.VISIBLE);
                activity.adapter.notifyDataSetChanged();
                break;
            case 2:
            case 3:
                activity.hintView.setVisibility(View.GONE);
                // Code 3 carries no obj, so its tag becomes an empty string.
                String tag = msg.obj != null ? (String) msg.obj : "";
                activity.adapter.setSearchTag(tag);
                activity.adapter.notifyDataSetChanged();
                break;
            default:
                break;
        }
    }
}
