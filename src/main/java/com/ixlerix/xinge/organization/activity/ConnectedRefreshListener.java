/*
 * Click handler that retries a member-detail action, but only when the network is connected.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.R;

class ConnectedRefreshListener implements View.OnClickListener {
    final MemberInfoDetailActivity activity;

    ConnectedRefreshListener(MemberInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // 没有网络
        if (!NetworkUtils.isConnected(activity.context)) {
            activity.customToast.makeText(R.drawable.warn, activity.getString(R.string.no_network_or_interruption));
        }
        else {
            activity.showDialog();
            // Action 101 must be stored before executePendingAction so that the call picks it up;
            // without a connection only a warning toast appears and nothing is queued.
            activity.pendingAction = 101;
            activity.executePendingAction();
        }
    }
}
