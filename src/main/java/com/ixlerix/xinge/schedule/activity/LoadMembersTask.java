/*
 * Loads the members of `activity.choseMemberAffairId` under the TopicManager database lock in the
 * background. On the main thread it merges new members into the affair's member list and sets both
 * counts to the merged size. It then builds a display string separated by "、" that starts with
 * `initUserInfo`'s result. The affair and the activity both keep that string, and it is shown
 * ellipsized in `memberNamesText`.
 */
package com.ixlerix.xinge.schedule.activity;

import android.os.AsyncTask;

import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairMember;
import com.ixlerix.xinge.topic.manager.TopicManager;

import java.util.ArrayList;

class LoadMembersTask extends AsyncTask<Void, Void, ArrayList<AffairMember>> {

    final ScheduleCreateActivity activity;

    LoadMembersTask(ScheduleCreateActivity activity) {
        this.activity = activity;
    }

    protected ArrayList<AffairMember> loadMembers(Void... voids) {
        ArrayList<AffairMember> result;
        try {
            // The lock is taken per context and released in finally, even if `getAllMember`
            // throws.
            TopicManager.getInstance().dbLock(activity.context);
            result = AffairsManager.getInstance().getAllMember(activity.choseMemberAffairId);
            return result;
        } finally {
            TopicManager.getInstance().dbUnLock(activity.context);
        }
    }

    protected void applyMembers(ArrayList<AffairMember> result) {
        super.onPostExecute(result);

        // A null or empty result changes nothing, including the shown names.
        if (result != null && result.size() > 0) {
            for (AffairMember add : result) {
                // Duplicate detection uses AffairMember equality; members already present are
                // skipped, so repeated loads do not add duplicates.
                if (activity.affair.affairMembers.contains(add)) {
                    // nothing
                } else {
                    activity.affair.affairMembers.add(add);
                }
            }
            activity.affair.setAcceptors(activity.affair.affairMembers.size());
            activity.affair.setMembers(activity.affair.affairMembers.size());
            StringBuilder sb = new StringBuilder();
            sb.append(TopicManager.getInstance().initUserInfo(activity.context)).append("、");
            for (AffairMember member : activity.affair.affairMembers) {
                // A member whose userId equals `ScheduleState.affairCount` is left out of the
                // names.
                if (member.getUserId() != ScheduleState.affairCount) {
                    sb.append(member.getUsername()).append("、");
                }
            }

            // Removes only the trailing separator. For example, "X、A、B、" becomes "X、A、B". A
            // separator is always appended after `initUserInfo`, so `lastIndexOf` always finds
            // one.
            if (sb.length() > 0) {
                sb.deleteCharAt(sb.lastIndexOf("、"));
            }
            activity.memberNames = sb.toString();
            activity.affair.setMemberNames(activity.memberNames);
            activity.setEllipsizedText(activity.memberNamesText, activity.affair.getMemberNames());
        }
    }

    @Override
    protected ArrayList<AffairMember> doInBackground(Void... voids) {
        return loadMembers(voids);
    }

    @Override
    protected void onPostExecute(ArrayList<AffairMember> affairMembers) {
        applyMembers(affairMembers);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
