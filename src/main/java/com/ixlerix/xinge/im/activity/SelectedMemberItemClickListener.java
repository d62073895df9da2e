/*
 * Taps on the selected-members strip of CreateRoomSelectActivity post a removal for the tapped
 * position to the activity's handler. The removal runs later on the handler's thread, not inside
 * the click callback.
 */
package com.ixlerix.xinge.im.activity;

import android.view.View;

import it.sephiroth.android.library.widget.AdapterView;

class SelectedMemberItemClickListener implements
        AdapterView.OnItemClickListener {
    final CreateRoomSelectActivity activity;

    SelectedMemberItemClickListener(CreateRoomSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(
            AdapterView<?> parent,
            View view, final int position, long id) {
        activity.handler.post(new SelectedMemberRemoveRunnable(this,
                position));
    }
}
