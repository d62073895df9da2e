/*
 * Builds the recent-contacts list for the selection screen in the background and appends it to the
 * activity's members. The source depends on the mode. Topic or choseType 2 reads the topic member
 * store, affair or choseType 1 uses the affairs manager, and otherwise it takes the IM database's
 * 20 most recent contacts. Each entry becomes a type-1 ChatMember with org id 0 for non-friends,
 * and the list is sorted before it is returned.
 */
package com.ixlerix.xinge.im.activity;

import android.os.AsyncTask;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbBase.RecentMember;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.model.ChatMember;
import com.ixlerix.xinge.schedule.manager.AffairsManager;
import com.ixlerix.xinge.topic.dao.MemberDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class LoadRecentMembersTask extends
        AsyncTask<Void, Void, List<ChatMember>> {
    final CreateRoomSelectActivity activity;

    LoadRecentMembersTask(CreateRoomSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    protected List<ChatMember> doInBackground(Void... params) {
        List<ChatMember> l = new ArrayList<ChatMember>();
        List<RecentMember> recentMemberList = null;
        if (activity.isTopic || activity.choseType == 2) {// 如果是任务
            recentMemberList = new MemberDao(activity.context)
                    .getRecentMember(activity.context);
        } else if (activity.isAffair || activity.choseType == 1) {// 如果是日程
            recentMemberList = AffairsManager.getInstance().getRecentMember();
        } else {
            recentMemberList = ImDbFacade.queryRecentContacts(20);
        }
        // If the chosen source returns null, this loop throws NullPointerException.
        for (RecentMember recent : recentMemberList) {
            ChatMember tempMember = new ChatMember();
            tempMember.setType(1);
            tempMember.setmImageUrl(recent.getUrl());
            tempMember.setmName(recent.getName());
            tempMember.setmPinyinName(recent.getPinyinName());
            String jid = recent.getJid();
            tempMember.setmJid(jid);
            // The friend lookup takes a uid, so the jid is converted with jid2uidString first.
            boolean isMyFriend = ImDbFacade.isMyFriendByUid(ImUtils.jid2uidString(jid));
            Logger.iForIm("HW_CREATEROOM jid = " + jid + " isMyFriend = " + isMyFriend);
            if (!isMyFriend) {
                tempMember.setmOrgId(0);
            }
            l.add(tempMember);
        }
        // Collections.sort uses ChatMember's natural ordering, so the order is whatever its
        // compareTo defines.
        Collections.sort(l);
        return l;
    }

    @Override
    protected void onPostExecute(List<ChatMember> result) {
        // Results are appended rather than replacing members, so entries already there stay;
        // syncCheckedState runs after the append.
        activity.members.addAll(result);
        activity.syncCheckedState();
    }
}
