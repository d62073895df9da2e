/*
 * On click, reloads the draft for the current topic, marks it unsent, shows a progress dialog and
 * resubmits it through TopicManager with the activity as listener, then closes the prompt dialog.
 */
package com.ixlerix.xinge.topic.activity;

import android.view.View;

import com.ixlerix.xinge.common.dialog.DialogUtils;
import com.ixlerix.xinge.topic.manager.TopicManager;

class CreateDraftClickListener implements View.OnClickListener {
    final ReplyListActivity activity;

    CreateDraftClickListener(ReplyListActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.topic = TopicManager.getInstance().getDraftAffair((int) activity.topicServerId, activity.context);
        activity.topic.setSent(0);
        DialogUtils.showProgressDialog(activity);
        TopicManager.getInstance().createTopic(activity.topic, activity);
        activity.dialog.dismiss();
    }
}
