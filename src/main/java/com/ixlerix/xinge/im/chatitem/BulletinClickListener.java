/*
 * Sends a tap on a bulletin's content to the chat callback, which then shows the bulletin HTML for
 * that message's id.
 */
package com.ixlerix.xinge.im.chatitem;

import android.view.View;

class BulletinClickListener implements View.OnClickListener {
    final BulletinMessage holder;

    BulletinClickListener(BulletinMessage holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        holder.chatCallback.showBulletinHtml(holder.message.getData().getMessageId());
    }
}
