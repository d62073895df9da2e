/*
 * A double click scrolls the topic list back to its first row by selecting position 0.
 */
package com.ixlerix.xinge.topic.activity;

import com.ixlerix.xinge.common.widget.OnDoubleClickListener;

class TopicListDoubleClickListener implements OnDoubleClickListener {
    final TopicListActivity activity;

    TopicListDoubleClickListener(TopicListActivity activity) {
        this.activity = activity;
    }

    public void onDoubleClick() {
        activity.listView.setSelection(0);
    }
}
