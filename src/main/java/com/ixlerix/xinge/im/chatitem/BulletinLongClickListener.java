package com.ixlerix.xinge.im.chatitem;

import android.view.View;

/**
 * Opens the text popup. Returning false leaves the press unconsumed, so a click may follow.
 */
class BulletinLongClickListener implements View.OnLongClickListener {
    final BulletinMessage holder;

    BulletinLongClickListener(BulletinMessage holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        holder.chatCallback.createTextPopUpDialog(holder.message);
        return false;
    }
}
