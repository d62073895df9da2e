/*
 * Receives a profile query result and shows the member's display name in the given TextView,
 * preferring realname and falling back to name.
 */
package com.ixlerix.xinge.organization.activity;

import android.widget.TextView;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.channel.base.IXingeConnect;
import com.ixlerix.connect.channel.model.ProfileBean;

class ProfileNameCallback implements IXingeConnect.ProfileQueryCallback {
    final MemberInfoDetailActivity activity;
    final TextView nameView;

    ProfileNameCallback(MemberInfoDetailActivity activity, TextView nameView) {
        this.activity = activity;
        this.nameView = nameView;
    }

    @Override
    public void profileQuery(final ProfileBean profile) {
        String realname = profile.getRealname();
        // For example, realname "" with name "abc" shows "abc"; when both are empty the view is
        // set to "" rather than left unchanged.
        if (StringUtils.isNullOrEmpty(realname)) {
            realname = profile.getName();
        }
        // The callback comes on the connection's thread, so nameView is set through runOnUiThread;
        // an empty name clears it.
        if (!StringUtils.isNullOrEmpty(realname)) {
            activity.runOnUiThread(new SetRealnameRunnable(this, realname));
        }
        else {
            activity.runOnUiThread(new SetRealnameRunnable(this, ""));
        }
    }
}
