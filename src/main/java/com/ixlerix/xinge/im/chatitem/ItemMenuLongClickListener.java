package com.ixlerix.xinge.im.chatitem;

import android.view.View;

class ItemMenuLongClickListener implements View.OnLongClickListener {
    final ChatMessageItem holder;

    ItemMenuLongClickListener(ChatMessageItem holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // The result is dropped. Returning false leaves the long press unconsumed.
        holder.isCompactLayout();

        return false;
    }
}
