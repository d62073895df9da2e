/*
 * Handles a tap on an outgoing message's status indicator. A failed delivery is retried when the
 * network is available; otherwise a disconnected toast is shown. A message the server has received
 * opens the unread popup.
 */
package com.ixlerix.xinge.im.chatitem;

import android.view.View;

import com.cynovel.android.util.NetworkUtils;
import com.ixlerix.connect.channel.chat.XingeMessage;
import com.ixlerix.xinge.R;
import com.ixlerix.xinge.common.widget.ToastHelper;

class SendStatusClickListener implements View.OnClickListener {
    final ChatMessageItem holder;

    SendStatusClickListener(ChatMessageItem holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        // Statuses other than the two checked below do nothing on tap.
        XingeMessage.MessageStatus status = holder.message.getData().getStatus();

        if (XingeMessage.MessageStatus.OUTGOING_DELIVERY_FAILED
                .equals(status)) {
            if (NetworkUtils.isAvailable(holder.context)) {
                holder.chatCallback.retrySend(holder.message);
            } else {
                ToastHelper.showToast(holder.context,
                        holder.context.getString(R.string.network_disconnected));
            }
        }

        if (XingeMessage.MessageStatus.OUTGOING_SERVER_RECEIVED
                .equals(status)) {
            holder.chatCallback.createUnReadPopUpDialog(holder.message);
        }
    }
}
