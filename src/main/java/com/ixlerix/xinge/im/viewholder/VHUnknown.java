/*
 * Placeholder holder that shows a fixed unknown-message layout and binds no message data.
 */
package com.ixlerix.xinge.im.viewholder;

import com.ixlerix.xinge.R;

public class VHUnknown extends VHBase {
    @Override
    protected int getContentResId() {
        return R.layout.chat_item_unknown;
    }

    @Override
    protected void inflateContentView() {
    }

    @Override
    protected void bindContentView() {
    }
}
