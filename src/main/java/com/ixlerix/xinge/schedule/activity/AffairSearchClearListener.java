/*
 * Empties the search box when its right-side drawable is tapped; the text change then lets
 * AffairSearchTextWatcher hide the results and clear the list.
 */
package com.ixlerix.xinge.schedule.activity;

import com.ixlerix.xinge.common.widget.RightDrawableClickListener;

class AffairSearchClearListener implements RightDrawableClickListener {
    final AffairSearchActivity activity;

    AffairSearchClearListener(AffairSearchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onRightDrawableClick() {
        activity.searchEditText.setText("");
    }
}
