package com.ixlerix.xinge.organization.activity;

import android.view.View;

import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.protocal.iq.userInfo.UserStatusResultIQ;
import com.ixlerix.xinge.im.utils.ImUtils;

/**
 * Handles the reply to the online-status query. On success the text is posted through
 * activity.mHandler; on error the hiding of the status view is posted there too.
 */
class OnlineStatusCallback implements XingeIQCallback {
    final MemberInfoDetailActivity activity;

    OnlineStatusCallback(MemberInfoDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void complete(String from, XingeIQ packet) {
        // The cast assumes the reply packet is a UserStatusResultIQ.
        String onlineStatus = ImUtils.parseOnlineStatus((UserStatusResultIQ) packet);
        activity.mHandler.post(new SetOnlineStatusRunnable(this, onlineStatus));
    }

    @Override
    public void error(XingeIQ packet) {
        activity.mHandler.post(new Runnable() {
            public void run() {
                activity.onlineStatusText.setVisibility(View.GONE);
            }
        });
    }
}
