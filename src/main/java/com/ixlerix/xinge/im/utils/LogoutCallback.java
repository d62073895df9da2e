/*
 * Receives the reply to the exit-status request sent by LogoutClickListener and only logs whether
 * it completed or failed, without changing any app state.
 */
package com.ixlerix.xinge.im.utils;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;

class LogoutCallback implements XingeIQCallback {

    /**
     * @param outer_ LogoutClickListener
     */
    LogoutCallback(final LogoutClickListener outer_) {
        outer = outer_;
    }

    @Override
    public void complete(final String id, final XingeIQ response) {
        Logger.iForIm("logout ok!!!");
    }

    @Override
    public void error(final XingeIQ response) {
        Logger.iForIm("logout error!!!");
    }

    LogoutClickListener outer;
}
