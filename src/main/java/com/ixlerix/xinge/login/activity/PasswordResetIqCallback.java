/*
 * Callback for an IQ request made for the password reset screen; both the completion callback and
 * the error callback take no action.
 */
package com.ixlerix.xinge.login.activity;

import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;

class PasswordResetIqCallback implements XingeIQCallback {

    PasswordResetIqCallback(PasswordResetActivity activity) {
        this.activity = activity;
    }

    private PasswordResetActivity activity;

    @Override
    public void complete(String packetId, XingeIQ iq) {
    }

    @Override
    public void error(XingeIQ iq) {
    }
}
