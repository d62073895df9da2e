package com.ixlerix.xinge.im.chatitem;

import android.view.View;

/**
 * Opens the text popup. Returning false leaves the press unconsumed, so a click may follow.
 */
class BulletinTextLongClickListener implements View.OnLongClickListener {
    final BulletinMessage holder;

    BulletinTextLongClickListener(BulletinMessage holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        holder.chatCallback.createTextPopUpDialog(holder.message);
        return false;
    }
}
