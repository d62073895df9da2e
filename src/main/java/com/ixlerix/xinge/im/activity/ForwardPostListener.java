/*
 * Holds a session id, room name and content fixed at construction. On click it dismisses
 * ForwardActivity's dialog, then forwards them through sendForwardToRoom without a member count.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class ForwardPostListener implements View.OnClickListener {
    final ForwardActivity activity;
    final String sessionId;
    final String roomName;
    final String content;

    ForwardPostListener(ForwardActivity activity, String sessionId, String roomName, String content) {
        this.activity = activity;
        this.sessionId = sessionId;
        this.roomName = roomName;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.sendForwardToRoom(sessionId, roomName, content);
    }
}
