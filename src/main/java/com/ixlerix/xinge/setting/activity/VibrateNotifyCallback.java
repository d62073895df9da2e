/*
 * Completion callback for the vibrate notification setting request. It stores "vibrate_notify"
 * locally, "0" when the switch was checked and "1" when unchecked. error does nothing, so a failed
 * request leaves the stored value unchanged.
 */
package com.ixlerix.xinge.setting.activity;

import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

class VibrateNotifyCallback implements XingeIQCallback {
    final MessageNotifyCheckListener checkListener;
    final boolean enabled;

    VibrateNotifyCallback(MessageNotifyCheckListener checkListener, boolean enabled){
        this.checkListener=checkListener;
        this.enabled=enabled;
    }

    @Override
    public void complete(String packetID, XingeIQ iq) {
        ImDbFacade.insertOrUpdateSetting("vibrate_notify", enabled ? "0" : "1");
    }

    @Override
    public void error(XingeIQ iq) {
    }
}
