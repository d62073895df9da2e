/*
 * Server callback for an unmute request. On completion it stores notify flag 1 for the room and
 * removes the room id from ChatConstant.DisturbList when it is there. error does nothing, so after
 * a failure the database and list keep their previous values.
 */
package com.ixlerix.xinge.im.activity;

import com.ixlerix.connect.channel.base.XingeIQ;
import com.ixlerix.connect.channel.base.XingeIQCallback;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;

class UnmuteSettingCallback implements XingeIQCallback {
    final ChatNotifyCheckedListener parent;
    UnmuteSettingCallback(ChatNotifyCheckedListener parent){
        this.parent = parent;
    }

    @Override
    public void complete(String jid, XingeIQ response) {
        ImDbFacade.saveNotify(parent.activity.roomId, 1);
        if (ChatConstant.DisturbList.containsKey(parent.activity.roomId)) {
            ChatConstant.DisturbList.remove(parent.activity.roomId);
        }
    }

    @Override
    public  void error(XingeIQ response) {
    }

}
