/*
 * Chat item that inflates the empty layout and binds nothing, so its content never depends on the
 * message.
 */
package com.ixlerix.xinge.im.chatitem;

import com.ixlerix.xinge.R;

public class EmptyMessageHolder extends ChatMessageItem {

    @Override
    protected void initContent() {
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.im_empty_item;
    }

    @Override
    protected void updateContent() {
    }

}
