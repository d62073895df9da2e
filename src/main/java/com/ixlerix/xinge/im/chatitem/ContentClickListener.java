/*
 * Forwards taps on the content container to the holder's onContentClick, which subclasses
 * override.
 */
package com.ixlerix.xinge.im.chatitem;

import android.view.View;

class ContentClickListener implements View.OnClickListener {
    final ChatMessageItem item;
    ContentClickListener(ChatMessageItem item){
        this.item= item;
    }
    @Override
    public void onClick(View v) {
        item.onContentClick();
    }
}
