/*
 * Reloads all members of the edited topic into ModifyMemberActivity.members under the TopicManager
 * database lock on a background job. It orders them, then posts the given message code to the
 * activity's handler so the UI work happens there.
 */
package com.ixlerix.xinge.topic.activity;

import com.ixlerix.connect.base.thread.JJRunnable;
import com.ixlerix.xinge.common.util.PinyinComparator;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicUser;

import java.util.Collections;

class LoadMembersRunnable extends JJRunnable {
    final ModifyMemberActivity activity;
    final int what;

    LoadMembersRunnable(ModifyMemberActivity activity, int what) {
        this.activity = activity;
        this.what = what;
    }

    public void run() {
        try {
            TopicManager.getInstance().dbLock(activity.getApplicationContext());
            activity.members = TopicManager.getInstance().getAllTopicMembers(activity.topic2.gettServerId(), activity.context);
            // Sort everyone except the first member, who stays in front
            TopicUser remove = activity.members.remove(0);
            // The first element is taken out before sorting, so an empty member list makes
            // remove(0) throw; the catch below only prints it, and no message is sent.
            Collections.sort(activity.members, new PinyinComparator());
            activity.members.add(0, remove);
            activity.handler.sendEmptyMessage(this.what);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            TopicManager.getInstance().dbUnLock(activity.getApplicationContext());
        }
    }
}
