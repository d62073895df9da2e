/*
 * Passes the holder's message, read at click time, to chatCallback.sendGroupOneMore.
 */
package com.ixlerix.xinge.im.chatitem;

import android.view.View;

class SendOneMoreClickListener implements View.OnClickListener{
    final ChatMessageItem item;
    SendOneMoreClickListener(ChatMessageItem item){
        this.item = item;
    }
    @Override
    public void onClick(View v) {
        item.chatCallback.sendGroupOneMore(item.message);
    }
}
