/*
 * Asks chatCallback to resend the holder's message only while its current status is
 * OUTGOING_DELIVERY_FAILED; other clicks do nothing.
 */
package com.ixlerix.xinge.im.chatitem;

import android.view.View;

import com.ixlerix.connect.channel.chat.XingeMessage.MessageStatus;

class RetrySendClickListener implements View.OnClickListener{
    final ChatMessageItem item;
    RetrySendClickListener(ChatMessageItem item){
        this.item = item;
    }
    @Override
    public void onClick(View v) {
        if (item.message.getData().getStatus().equals(MessageStatus.OUTGOING_DELIVERY_FAILED))
            item.chatCallback.retrySend(item.message);

    }
}
