/*
 * Hides the group list screen's mask view on click by setting it to GONE, which also frees the
 * layout space it took.
 */
package com.ixlerix.xinge.organization.activity;

import android.view.View;

class ShowListHideClickListener implements View.OnClickListener {

    final GroupShowListActivity activity;

    ShowListHideClickListener(GroupShowListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.maskView.setVisibility(View.GONE);
    }
}
