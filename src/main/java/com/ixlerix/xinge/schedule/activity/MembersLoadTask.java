/*
 * Loads an affair's members off the main thread and shows them in the modify-member activity. The
 * background step reads members for the activity's requestIndex and the affair's id while holding
 * AffairsManager's database lock. It sorts every member but the first with PinyinComparator. The
 * result goes to the avatar list. When headerInitialized is set, avatars are also requested for
 * all member ids, and their callback reloads the members.
 */
package com.ixlerix.xinge.schedule.activity;

import android.os.AsyncTask;

import com.ixlerix.xinge.common.util.PinyinComparator;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.schedule.model.AffairMember;

import java.util.ArrayList;
import java.util.Collections;

//异步请求
class MembersLoadTask extends AsyncTask<Void, Void, ArrayList<AffairMember>> {
    final ModifyMemberActivity activity;

    MembersLoadTask(ModifyMemberActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    protected ArrayList<AffairMember> doInBackground(Void... params) {
        return loadMembers(params);
    }

    protected ArrayList<AffairMember> loadMembers(Void... params) {
        try {
            // The unlock sits in finally, so the lock is released even if the query or the sort
            // throws.
            AffairsManager.getInstance().dbLock();
            ArrayList<AffairMember> userList = AffairsManager.getInstance().getMembers(
                    activity.requestIndex, activity.affair2.getAid());
            // the first member keeps its place, the rest are sorted
            AffairMember removeA = userList.remove(0);
            Collections.sort(userList, new PinyinComparator());
            userList.add(0, removeA);
            return userList;
        } finally {
            AffairsManager.getInstance().dbUnLock();
        }
    }

    @Override
    protected void onPostExecute(ArrayList<AffairMember> result) {
        showMembers(result);
    }

    protected void showMembers(ArrayList<AffairMember> result) {
        super.onPostExecute(result);
        activity.members = result;
        activity.avatarList.setDatas(activity.members);
        // The flag is cleared before the request, so the reload that AvatarLoadCallback triggers
        // does not request avatars again unless the flag is set anew.
        if (activity.headerInitialized) {
            activity.headerInitialized = false;
            if (activity.members.size() > 0) {
                ArrayList<String> stringList = new ArrayList<String>();
                for(AffairMember affairMember : activity.members) {
                    // Avatars are requested by user id, converted to strings.
                    stringList.add(String.valueOf(affairMember.getUserId()));
                }
                activity.avatarList.getAvaterFromSer(stringList, new AvatarLoadCallback(this));
            }
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
