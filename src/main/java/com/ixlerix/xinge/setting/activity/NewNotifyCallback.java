/*
 * Completion callback for the new-message setting request. It stores "new_notify" locally, "0"
 * when the switch was checked and "1" when unchecked. error does nothing, so a failure leaves the
 * previous stored value in place.
 */
package com.ixlerix.xinge.setting.activity;

import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

class NewNotifyCallback implements XingeIQCallback {
    final MessageNotifyCheckListener checkListener;
    final boolean enabled;

    NewNotifyCallback(MessageNotifyCheckListener checkListener, boolean enabled){
        this.checkListener=checkListener;
        this.enabled=enabled;
    }

    @Override
    public void complete(String packetID, XingeIQ iq) {
        ImDbFacade.insertOrUpdateSetting("new_notify", enabled ? "0" : "1");
    }

    @Override
    public void error(XingeIQ iq) {
    }
}
