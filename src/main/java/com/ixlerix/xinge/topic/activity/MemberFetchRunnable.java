/*
 * Logs, then asks TopicManager to fetch the member list of the reply screen's topic from the
 * server; it does no UI work itself.
 */
package com.ixlerix.xinge.topic.activity;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.topic.manager.TopicManager;

class MemberFetchRunnable implements Runnable {
    final ReplyListActivity activity;

    MemberFetchRunnable(ReplyListActivity activity) {
        this.activity = activity;
    }

    public void run() {
        Logger.iForTopic("reply-----getTopicMemberFromSer");
        TopicManager.getInstance().getTopicMemberFromSer(activity.topicServerId, activity.context);
    }
}
