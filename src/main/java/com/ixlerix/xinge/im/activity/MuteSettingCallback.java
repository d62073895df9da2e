/*
 * Server callback for a mute request. On completion it stores notify flag 0 for the room and adds
 * the room id, as both key and value, to ChatConstant.DisturbList unless it is already there.
 * error does nothing, so after a failure the database and list stay as they were.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

class MuteSettingCallback implements XingeIQCallback {
    final ChatNotifyCheckedListener parent;
    MuteSettingCallback(ChatNotifyCheckedListener parent){
        this.parent = parent;
    }

    @Override
    public void complete(String jid, XingeIQ response) {
        ImDbFacade.saveNotify(parent.activity.roomId, 0);
        if (!ChatConstant.DisturbList.containsKey(parent.activity.roomId)) {
            ChatConstant.DisturbList.put(parent.activity.roomId, parent.activity.roomId);
        }
    }

    @Override
    public void error(XingeIQ response) {
    }

}
