/*
 * Opens the recipient details by passing the holder's message, read at click time, to
 * chatCallback.showGroupSendInfo.
 */
package com.ixlerix.xinge.im.chatitem;

import android.view.View;

class GroupSendInfoClickListener implements View.OnClickListener {
    final ChatMessageItem item;

    GroupSendInfoClickListener(ChatMessageItem item) {
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        item.chatCallback.showGroupSendInfo(item.message);
    }
}
