/*
 * Saves the top setting for the room. Checked stores 1 and unchecked stores 0 through
 * ImDbFacade.saveTop, and nothing is saved while chatRoomId is null.
 */
package com.ixlerix.xinge.im.activity;

import android.widget.CompoundButton;

import com.ixlerix.connect.database.dbFacade.ImDbFacade;

class TopChatCheckedListener implements CompoundButton.OnCheckedChangeListener {

    final ChatRoomInfoNewActivity activity;

    TopChatCheckedListener(ChatRoomInfoNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (activity.chatRoomId != null) {
            if (isChecked) {
                ImDbFacade.saveTop(activity.chatRoomId, 1);
            } else {
                ImDbFacade.saveTop(activity.chatRoomId, 0);
            }
        }
    }
}
