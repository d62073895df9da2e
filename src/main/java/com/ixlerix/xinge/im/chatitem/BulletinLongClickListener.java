package com.ixlerix.xinge.im.chatitem;

import android.view.View;

/**
 * Opens the text popup. Returning true consumes the press, so no click follows.
 */
class BulletinLongClickListener implements View.OnLongClickListener {
    final BulletinMessage holder;

    BulletinLongClickListener(BulletinMessage holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        holder.chatCallback.createTextPopUpDialog(holder.message);
        return true;
    }
}
