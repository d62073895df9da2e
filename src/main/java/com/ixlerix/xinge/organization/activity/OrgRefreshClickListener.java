/*
 * On click, shows a network error through the activity's toaster when offline. When online, it
 * shows the dialog and calls deleteOrQuit on the detail activity.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.xinge.R;

class OrgRefreshClickListener implements View.OnClickListener {
    final OrgInfoDetailActivity activity;

    OrgRefreshClickListener(OrgInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View arg0) {
        if (!NetworkUtils.isConnected(activity.context)) {
            activity.toaster.makeText(R.drawable.alert_icon_fail,
                    activity.getString(R.string.xiaoji_network_err));
        } else {
            activity.showDialog();
            activity.deleteOrQuit();
        }
    }
}
