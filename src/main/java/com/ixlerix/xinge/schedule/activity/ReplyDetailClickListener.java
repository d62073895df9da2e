/*
 * Opens a tapped reply in SingleDetailActivity. The reply is passed through
 * `ScheduleState.currentScheduleInfo` rather than the intent, and an unread reply is marked read
 * first.
 */
package com.ixlerix.xinge.schedule.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.manager.AffairsManager;

class ReplyDetailClickListener implements AdapterView.OnItemClickListener {
    final ReplyListActivity activity;

    ReplyDetailClickListener(ReplyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> viewListView, View view, int index, long id) {
        // the first two rows are headers
        if (index >= 2) {
            // Row 2 maps to reply 0, row 3 to reply 1, and so on.
            ScheduleState.currentScheduleInfo = activity.replies.get(index - 2);
            // `setReplyRead` is called only for replies whose `read` is 0.
            if (ScheduleState.currentScheduleInfo.read == 0) {
                AffairsManager.getInstance().setReplyRead(false, ScheduleState.currentScheduleInfo.getaId(),
                        ScheduleState.currentScheduleInfo.getrId(), ScheduleState.currentScheduleInfo.affairId);
            }
            Intent intent = new Intent(activity.context, SingleDetailActivity.class);
            // Only the `isAffair` flag, set to false, travels in the intent.
            intent.putExtra("isAffair", false);
            activity.context.startActivity(intent);
        }
    }
}
