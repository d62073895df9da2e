/*
 * Loads the contact list for CreateRoomActivity off the main thread and builds the member list the
 * adapter shows. The background step reads the roster sorted by pinyin with an empty query and
 * puts starred friends in front. It records their count in starFriendsNum so later code can tell
 * the star block from the roster part. The post step turns users into ChatMembers, shows the list,
 * then syncs the selection and the all-checked state.
 */
package com.ixlerix.xinge.im.activity;

import android.os.AsyncTask;
import android.view.View;

import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.xinge.model.ChatMember;

import java.util.ArrayList;
import java.util.List;

class LoadMembersTask extends AsyncTask<Void, Void, List<DBXingeUser>> {
    final CreateRoomActivity activity;

    LoadMembersTask(CreateRoomActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<DBXingeUser> doInBackground(Void... params) {
        List<DBXingeUser> u = ImDbFacade.queryXingeUsersInRosterSortByPinyin("");
        List<DBXingeUser> starFriends = ImDbFacade.queryStarFriends();
        if (starFriends != null) {
            activity.starFriendsNum = starFriends.size();
            // The star block fills indexes 0 to starFriendsNum-1, e.g. 3 starred friends and 40
            // roster users give 43 entries, with the roster starting at index 3.
            u.addAll(0, starFriends);
        }

        return u;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(List<DBXingeUser> result) {
        super.onPostExecute(result);
        activity.emptyViewStub.setVisibility(View.GONE);
        // An empty result leaves users empty and takes the branch below. That branch hides the
        // list and the index bar and shows the selected container.
        activity.users.addAll(result);

        if (activity.users == null || activity.users.isEmpty()) {
            activity.listContainer.setVisibility(View.INVISIBLE);
            activity.headerContainer.setVisibility(View.GONE);
            activity.selectedContainer.setVisibility(View.VISIBLE);
            activity.memberListView.hideIndexBar();
            if (activity.memberAdapter != null) {
                activity.isAllChecked();
            }
            return;
        }

        // members is replaced by a new list, so any earlier reference to the old list no longer
        // sees updates.
        activity.members = new ArrayList<ChatMember>();
        for (DBXingeUser user : activity.users) {
            String jid = user.getJid();
            String name = user.getDisplayName();
            String stickyName = user.getPinyinName();
            String icon = user.getPhotoUrl();
            String roster = user.getSex();
            String mobilePhone = user.getPhone();
            int star = user.getStar();
            ChatMember item = null;
            item = new ChatMember(roster, jid, name, stickyName, icon,
                    mobilePhone);
            // Star is stored as an int, and only the value 1 marks the member as starred.
            item.setStar(star == 1);

            activity.members.add(item);
        }
        activity.headerContainer.setVisibility(View.GONE);
        activity.selectedContainer.setVisibility(View.GONE);
        activity.listContainer.setVisibility(View.VISIBLE);
        activity.memberListView.showIndexBar();
        // setupAdapter runs before the memberAdapter null check, so isAllChecked is reached once
        // the adapter exists.
        activity.setupAdapter(activity.members);
        activity.syncSelectedMembers();
        if (activity.memberAdapter != null) {
            activity.isAllChecked();
        }
    }

}
