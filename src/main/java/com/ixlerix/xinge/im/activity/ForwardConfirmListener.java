/*
 * Confirms a forward from ForwardActivity's dialog. It carries the target session, room name,
 * member count and content fixed at construction, and on click dismisses the dialog and passes
 * them to sendForwardWithCount.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

class ForwardConfirmListener implements View.OnClickListener {
    final ForwardActivity activity;
    final String sessionId;
    final String roomName;
    final int memberCount;
    final String content;

    ForwardConfirmListener(ForwardActivity activity, String sessionId,
                           String roomName, int memberCount, String content) {
        this.activity = activity;
        this.sessionId = sessionId;
        this.roomName = roomName;
        this.memberCount = memberCount;
        this.content = content;
    }

    @Override
    public void onClick(View v) {
        activity.dialog.dismiss();
        activity.sendForwardWithCount(sessionId, roomName, memberCount, content);
    }
}
