/*
 * Recomputes the holder's group read receipt on every change to the watched unread URI, running on
 * the thread of the Handler it was given.
 */
package com.ixlerix.xinge.im.chatitem;

import android.database.ContentObserver;
import android.os.Handler;

class UnreadCountObserver extends ContentObserver{
    final ChatMessageItem item;
    UnreadCountObserver(ChatMessageItem item,Handler handler){
        super(handler);
        this.item =item;
    }
    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        item.updateReadCount();
    }
}
