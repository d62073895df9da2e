/*
 * Handles turning the reminder off for the current reply. It marks the reply read with false, sets
 * `finishAfterSend` and member status 3, and cancels the alarm for AffairsManager's current
 * affair. The adapter then gets the updated status and redraws.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;

import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.manager.RemindManager;

class RemindOffClickListener implements View.OnClickListener {

    final ReplyListActivity activity;

    RemindOffClickListener(ReplyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.markReplyRead(false);
        activity.finishAfterSend = true;
        activity.memberStatus.setStatus(3);

        RemindManager.getInstance().cancalAm(activity.context, AffairsManager.getInstance().currentAffair);
        // 把这个任务取消

        activity.replyAdapter.setMemberStatus(activity.memberStatus);
        // The adapter has been given the changed `memberStatus` just above, so the redraw shows
        // it.
        activity.replyAdapter.notifyDataSetChanged();
    }
}
