/*
 * On click, sets the flag to finish after deletion and asks the activity to delete only the first
 * member in its list, wrapped in a one-element list.
 */
package com.ixlerix.xinge.topic.activity;

import android.view.View;

import com.ixlerix.xinge.topic.model.TopicUser;

import java.util.ArrayList;

class MemberSelectClickListener implements View.OnClickListener {
    final ModifyMemberActivity activity;

    MemberSelectClickListener(ModifyMemberActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        activity.finishAfterDelete = true;
        TopicUser topicUser = activity.members.get(0);
        ArrayList<TopicUser> topicUsers = new ArrayList();
        topicUsers.add(topicUser);
        activity.deleteMembers(topicUsers);
    }
}
