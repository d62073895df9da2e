/*
 * When the right-side icon of the search field is tapped, empties the field by setting its text to
 * an empty string.
 */
package com.ixlerix.xinge.topic.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class SearchClearListener implements RightDrawableClickListener {
    final TopicSearchActivity activity;

    SearchClearListener(TopicSearchActivity activity) {
        this.activity = activity;
    }

    public void onRightDrawableClick() {
        activity.searchEdit.setText("");
    }
}
