/*
 * Records the outcome of the bulletin setting request sent by BulletinSwitchListener. Once the
 * request completes, the room's notify state is saved and the room is added to or removed from the
 * shared DisturbList.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

class NotifySettingCallback implements XingeIQCallback {
    final BulletinSwitchListener listener;
    final boolean checked;

    NotifySettingCallback(BulletinSwitchListener listener, boolean checked) {
        this.listener = listener;
        this.checked = checked;
    }

    @Override
    public void complete(String node, XingeIQ iq) {
        // Checked maps to state 0 and unchecked maps to state 1, the same inversion as the value
        // sent.
        int state = checked ? 0 : 1;
        ImDbFacade.saveNotify(listener.activity.roomId, state);
        if (checked) {
            if (!ChatConstant.DisturbList.containsKey(listener.activity.roomId)) {
                ChatConstant.DisturbList.put(listener.activity.roomId,
                        listener.activity.roomId);
            }
        } else {
            if (ChatConstant.DisturbList.containsKey(listener.activity.roomId)) {
                ChatConstant.DisturbList.remove(listener.activity.roomId);
            }
        }
    }

    /**
     * A failed request leaves the saved state and DisturbList untouched.
     */
    @Override
    public void error(XingeIQ xingeIQ) {
        // Do nothing.
    }
}
