package com.ixlerix.xinge.schedule.activity;

import android.view.View;
import android.widget.AdapterView;

class RepeatItemClickListener implements AdapterView.OnItemClickListener {

    final SetRepeatActivity activity;

    RepeatItemClickListener(SetRepeatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int itemId, long id) {
        // The row position becomes the repeat mode index, matching RepeatListAdapter's one row per
        // mode.
        activity.selectedRepeat = itemId;
        activity.finishWithRepeat();
        activity.repeatAdapter.notifyDataSetChanged();
    }
}
