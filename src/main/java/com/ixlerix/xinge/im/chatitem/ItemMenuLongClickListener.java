package com.ixlerix.xinge.im.chatitem;

import android.view.View;

class ItemMenuLongClickListener implements View.OnLongClickListener {
    final ChatMessageItem holder;

    ItemMenuLongClickListener(ChatMessageItem holder) {
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        // The holder's result decides whether the long press is consumed.
        return holder.isCompactLayout();
    }
}
