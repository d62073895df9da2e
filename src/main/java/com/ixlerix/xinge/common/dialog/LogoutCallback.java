/*
 * Callback for the exit notice that LogoutClickListener sends. Both success and error only log,
 * and the logout continues without waiting either way.
 */
package com.ixlerix.xinge.common.dialog;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;

class LogoutCallback implements XingeIQCallback {
    final LogoutClickListener owner;

    LogoutCallback(LogoutClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void complete(String id, XingeIQ xiq) {
        Logger.iForCommon("logout ok!!!");
    }

    @Override
    public void error(XingeIQ xiq) {
        Logger.iForCommon("logout error!!!");
    }
}
