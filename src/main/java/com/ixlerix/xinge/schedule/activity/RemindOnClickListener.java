/*
 * Handles turning the reminder on for the current reply. It marks the reply read with true, sets
 * `finishAfterSend` and member status 2, and asks RemindManager for the remind affair. The adapter
 * then gets the updated status and redraws.
 */
package com.ixlerix.xinge.schedule.activity;

import android.view.View;

import com.ixlerix.xinge.schedule.manager.RemindManager;

class RemindOnClickListener implements View.OnClickListener {

    final ReplyListActivity activity;

    RemindOnClickListener(ReplyListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.markReplyRead(true);
        activity.finishAfterSend = true;
        activity.memberStatus.setStatus(2);

        RemindManager.getInstance().getRemindAffair(activity.context);

        activity.replyAdapter.setMemberStatus(activity.memberStatus);
        activity.replyAdapter.notifyDataSetChanged();
    }
}
