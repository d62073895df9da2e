/*
 * Closes the search screen when the back control is clicked, with no other cleanup.
 */
package com.ixlerix.xinge.topic.activity;

import android.view.View;

class SearchBackClickListener implements View.OnClickListener {
    final TopicSearchActivity activity;

    SearchBackClickListener(TopicSearchActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finish();
    }
}
