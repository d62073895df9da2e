/*
 * Holds the session id, room name and content given at construction. A click first dismisses
 * ForwardActivity's dialog, then forwards them through the activity's sendForward method.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class ForwardSendListener implements View.OnClickListener {
    final ForwardActivity activity;
    final String sessionId;
    final String roomName;
    final String content;

    ForwardSendListener(ForwardActivity activity, String sessionId,
                        String roomName, String content) {
        this.activity = activity;
        this.sessionId = sessionId;
        this.roomName = roomName;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.sendForward(sessionId, roomName, content);
    }
}
