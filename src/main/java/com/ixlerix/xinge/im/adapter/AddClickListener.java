/*
 * Handles a tap on a notify row's add button. When the network is connected, it accepts the roster
 * request for the entry at the captured position, then calls onAdd on the adapter's context cast
 * to NotifyActionListener. Otherwise it shows a disconnected toast. Any exception, including a
 * failed cast, is only logged.
 */
package com.ixlerix.xinge.im.adapter;

import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.im.account.RosterRequest;

class AddClickListener implements View.OnClickListener {

    final int position;
    final NotifyAdapter adapter;

    AddClickListener(NotifyAdapter adapter, int pos) {
        this.adapter = adapter;
        position = pos;
    }

    @Override
    public void onClick(View v) {
        try {
            if (NetworkUtils.isConnected(adapter.context3)) {
                RosterRequest.acceptAddRoster(adapter.getItem(position).getJid(),
                        adapter.getItem(position).getNickName());
                ((NotifyActionListener) adapter.context3).onAdd(position);
            } else {
                adapter.toast.makeText(R.drawable.confirm_icon,
                        adapter.context3.getString(R.string.tip_network_disconnect));
            }
        } catch (Exception e) {
            Logger.iForIm(e.toString());
        }
    }
}
