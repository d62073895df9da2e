/*
 * Clears the given edit text when its right-side drawable is tapped, and keeps a reference to the
 * owning list adapter.
 */
package com.ixlerix.xinge.topic.adapter;

import com.ixlerix.xinge.common.widget.ExEditText;
import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class ClearTextListener implements RightDrawableClickListener {

    final TopicListAdapter owner;
    final ExEditText editText;

    ClearTextListener(TopicListAdapter owner, ExEditText editText) {
        this.owner = owner;
        this.editText = editText;
    }

    @Override
    public void onRightDrawableClick() {
        editText.setText("");
    }
}
