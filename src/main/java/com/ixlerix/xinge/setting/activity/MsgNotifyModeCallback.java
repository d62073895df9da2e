/*
 * Completion callback for the message-mode setting request. It stores "msg_notify_mode" in the
 * local settings through ImDbFacade, "0" when the switch was checked and "1" when not. error does
 * nothing, so a failed request leaves the stored value unchanged.
 */
package com.ixlerix.xinge.setting.activity;

import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

class MsgNotifyModeCallback implements XingeIQCallback {
    final MessageNotifyCheckListener checkListener;
    final boolean enabled;

    MsgNotifyModeCallback(MessageNotifyCheckListener checkListener, boolean enabled){
        this.checkListener=checkListener;
        this.enabled=enabled;
    }

    @Override
    public void complete(String packetID, XingeIQ iq) {
        ImDbFacade.insertOrUpdateSetting("msg_notify_mode",
                enabled ? "0" : "1");
    }

    @Override
    public void error(XingeIQ iq) {
    }
}
