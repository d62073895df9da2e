/*
 * Reads all members of the chosen topic under the database lock and merges them into the topic
 * being created. Members not already present are added and the member count is updated. A name
 * line is then built from the current user's info followed by the other members' names, joined
 * with 、, stored on the activity and the topic, and shown ellipsized.
 */
package com.ixlerix.xinge.topic.activity;

import android.os.AsyncTask;

import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.topic.manager.TopicManager;
import com.ixlerix.xinge.topic.model.TopicUser;

import java.util.ArrayList;

class LoadTopicMembersTask extends AsyncTask<Void, TopicUser, ArrayList<TopicUser>> {
    final CreatTopicActivity activity;

    LoadTopicMembersTask(CreatTopicActivity activity) {
        this.activity = activity;
    }

    protected ArrayList<TopicUser> doInBackground(Void... params) {
        return loadMembers(params);
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected void onPostExecute(ArrayList<TopicUser> result) {
        showMembers(result);
    }

    protected ArrayList<TopicUser> loadMembers(Void... params) {
        try {
            TopicManager.getInstance().dbLock(activity.context);
            ArrayList<TopicUser> choseMembers = TopicManager.getInstance().getAllTopicMembers(activity.choseMemberTopicId, activity.context);
            return choseMembers;
        } finally {
            TopicManager.getInstance().dbUnLock(activity.context);
        }
    }

    protected void showMembers(ArrayList<TopicUser> result) {
        super.onPostExecute(result);
        // A null or empty result leaves the topic and its names unchanged.
        if (result != null && result.size() > 0) {
            for (TopicUser topicUser : result) {
                // contains relies on TopicUser equality, so an entry is skipped only when equals
                // matches it.
                if (!activity.topic.members.contains(topicUser)) {
                    activity.topic.members.add(topicUser);
                }
            }
            activity.topic.setMemberCount(activity.topic.members.size());
            StringBuilder builder = new StringBuilder();
            builder.append(TopicManager.getInstance().initUserInfo(activity.context)).append("、");
            for (TopicUser topicUser2 : activity.topic.members) {
                // Members whose uId equals ScheduleState.affairCount are left out of this loop.
                if (topicUser2.getuId() != ScheduleState.affairCount) {
                    builder.append(topicUser2.getUsername()).append("、");
                }
            }
            // Drops the last separator, so names A and B give A、B rather than A、B、.
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.lastIndexOf("、"));
            }
            activity.memberNames = builder.toString();
            activity.topic.setMemberName(activity.memberNames);
            activity.setEllipsizedText(activity.memberNameText, activity.topic.getMemberName());
        }
    }
}
