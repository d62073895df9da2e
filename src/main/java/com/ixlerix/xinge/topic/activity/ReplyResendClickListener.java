/*
 * Resends a reply. It closes the dialog and, for a non-null reply, sets waitingResend, shows
 * progress, records the reply's rServerId in ScheduleState.lastRefreshMillis and submits an unsent
 * copy.
 */
package com.ixlerix.xinge.topic.activity;

import android.view.View;

import com.ixlerix.xinge.common.dialog.DialogUtils;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.Topic2;

class ReplyResendClickListener implements View.OnClickListener {
    final ReplyListActivity activity;
    final Topic2 reply;

    ReplyResendClickListener(ReplyListActivity activity, Topic2 item) {
        this.activity = activity;
        this.reply = item;
    }

    public void onClick(View v) {
        activity.dialog.dismiss();
        if (reply != null) {
            activity.waitingResend = true;
            DialogUtils.showProgressDialog(activity.context);
            ScheduleState.lastRefreshMillis = reply.getrServerId();
            // The changes go to a clone, which is marked unsent and given the current topic's
            // local id, so the shown item keeps its own sent flag and local id.
            Topic2 tmp = (Topic2) reply.clone();
            tmp.setSent(0);
            tmp.settLocalId(activity.topic.gettLocalId());
            TopicManager.getInstance().creatReply(tmp, activity);
        }
    }
}
