package com.ixlerix.xinge.im.chatitem;

import android.view.View;

/**
 * Opens the text popup. Returning true consumes the press, so no click follows.
 */
class BulletinTextLongClickListener implements View.OnLongClickListener {
    final BulletinMessage holder;

    BulletinTextLongClickListener(BulletinMessage holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        holder.chatCallback.createTextPopUpDialog(holder.message);
        return true;
    }
}
