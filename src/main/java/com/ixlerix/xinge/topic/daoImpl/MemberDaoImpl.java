/*
 * Reads topic members and recent contacts from the current user's topic database and adds jids and
 * avatar URLs to them. The constructor loads the user id into GlobalParamers when it is 0 and
 * stores the TopicDBOpenHelper in a static field that the static getMemberName also uses, so an
 * instance must be constructed before getMemberName is called. List queries go through
 * getMemberList, which maps rows with setMemberData, moves the current user to the front, and then
 * does one batched avatar lookup through queryAvatarForUser. Single lookups use setMemberInfo,
 * which prefers the user table and falls back to MemberCursorManager.
 */
package com.ixlerix.xinge.topic.daoImpl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.dbBase.RecentMember;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.organization.db.MemberDataProvider;
import com.ixlerix.xinge.organization.db.dbmanager.MemberCursorManager;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.topic.db.TopicDBOpenHelper;
import com.ixlerix.xinge.topic.model.TopicUser;

import java.util.ArrayList;
import java.util.Map;

public class MemberDaoImpl {

    /**
     * Static and reassigned by every constructor, so every instance and getMemberName use the
     * helper for the user id most recently loaded.
     */
    private static TopicDBOpenHelper affairHelper;

    private Context context;

    public MemberDaoImpl(Context cont) {
        context = cont;
        // A userId of 0 means it is not loaded yet. It must be filled before getInstance, because
        // the database opened depends on it.
        if (GlobalParamers.userId == 0) {
            GlobalParamers.userId = UserInfoManger.getUserInfo(context);
        }
        affairHelper = TopicDBOpenHelper.getInstance(cont, GlobalParamers.userId);
    }

    /**
     * 通过本地id获取 草稿中成员列表
     * 
     * @param tLocalId
     * @return ArrayList<TopicUser>
     */
    public ArrayList<TopicUser> getDraftTopicMembers(long tLocalId) {
        // Matches members by local topic row id, which suits drafts; member_del_flag=0 leaves out
        // removed members.
        StringBuilder selection = new StringBuilder();
        selection.append("SELECT * FROM ").append(
                TopicDBOpenHelper.TABLE_TOPIC_MEMBER);
        selection.append(" WHERE ").append(
                "member_topic_row_id").append("=?");
        selection.append(" and ").append(
                "member_del_flag").append("=0");
        String args[] = {
            String.valueOf(tLocalId)
        };
        return getMemberList(selection.toString(), args);
    }

    /**
     * 获取群组成员
     * 
     * @param tServerId
     * @return ArrayList<TopicUser>
     */
    public ArrayList<TopicUser> getAllMembersByAid(long tServerId) {
        // Same filter as the draft query, but keyed by the server topic id.
        StringBuilder selection = new StringBuilder();
        selection.append("SELECT * FROM ").append(
                TopicDBOpenHelper.TABLE_TOPIC_MEMBER);
        selection.append(" WHERE ").append(
                "member_topic_id").append("=?");
        selection.append(" and ").append(
                "member_del_flag").append("=0");
        String args[] = {
            String.valueOf(tServerId)
        };

        return getMemberList(selection.toString(), args);
    }

    /**
     * 获取群成员列表
     * 
     * @param selections
     * @param selectionArgs
     * @return ArrayList<TopicUser>
     */
    public ArrayList<TopicUser> getMemberList(String selections,
            String[] selectionArgs) {

        // selections is a complete SQL statement, and selectionArgs fills its ? placeholders in
        // order.
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        ArrayList<TopicUser> members = new ArrayList<TopicUser>();
        // Collects every uid so that avatars come from a single batched query after the cursor is
        // closed.
        ArrayList<Integer> list = new ArrayList<Integer>();
        Cursor cursor = db.rawQuery(selections,
                selectionArgs);
        if (cursor != null) {

            while (cursor.moveToNext()) {

                TopicUser member = setMemberData(cursor);
                member.setjId(ImUtils.uid2jid(member.getuId()));
                list.add(member.getuId());

                // The current user goes to the front. For rows with uids 5, 7 and 9 when userId is
                // 7, the list grows as [5], then [7,5], then [7,5,9].
                if (member.getuId() == GlobalParamers.userId) {
                    members.add(0, member);
                } else {
                    members.add(member);
                }
            }
            cursor.close();
        }
        // Avatars are keyed by jid. A member whose jid is missing from the map is left without an
        // image URL.
        Map<String, String> url = queryAvatarForUser(list);
        for (TopicUser temp : members) {
            if (url.containsKey(temp.getjId())) {
                temp.setImageUrl(url.get(temp.getjId()));
            }
        }
        return members;
    }

    /**
     * 根据uid获取jmember
     * 
     * @param uid
     * @param aServerID 如果是群，群ID
     * @return TopicUser
     */
    public TopicUser getMemberByUid(int uid, long aServerID) {

        // The jid and avatar come from setMemberInfo; the name comes from the topic member table
        // and is an empty string when no row is found.
        TopicUser member = new TopicUser();
        member.setuId(uid);
        member = setMemberInfo(member);
        member.setUsername(getMemberName(uid, aServerID));
        return member;
    }

    /**
     * 判断用户是否群成员 1是 0 否
     * 
     * @param aid
     * @return int
     */
    public int isMemberInTopic(long aid, int uid) {

        // Returns the number of non-deleted rows for this uid and topic, which is 0 when the user
        // is not a member.
        SQLiteDatabase db = affairHelper.getReadableDatabase();

        StringBuilder selection = new StringBuilder();
        selection.append("SELECT count(*) FROM ").append(
                TopicDBOpenHelper.TABLE_TOPIC_MEMBER);
        selection.append(" WHERE ").append("member_id")
                .append("=?");
        selection.append(" and ").append(
                "member_topic_id").append("=?");
        selection.append(" and ").append(
                "member_del_flag").append("=0");

        // The order must match the placeholders: member_id first, then member_topic_id.
        String args[] = {
                String.valueOf(uid), String.valueOf(aid)
        };

        int ret = 0;
        Cursor cursor = db.rawQuery(
                selection.toString(), args);

        if (cursor != null && cursor.moveToNext()) {
            ret = cursor.getInt(0);
        }
        DbUtils.closeCursor(cursor);
        return ret;
    }

    /**
     * 设置群成员
     * 
     * @param cursor
     * @return TopicUser
     */
    private TopicUser setMemberData(Cursor cursor) {
        // Copies one row's columns only. The jid and avatar are set by the callers.
        TopicUser member = new TopicUser();
        long tlid = cursor.getLong(cursor
                .getColumnIndex("member_topic_row_id"));
        member.settLocalId(tlid);

        long tserviceId = cursor.getLong(cursor
                .getColumnIndex("member_topic_id"));
        member.settServerId(tserviceId);

        long mtime = cursor.getLong(cursor
                .getColumnIndex("member_mtime"));
        member.setMtime(mtime);

        int iStatus = cursor.getInt(cursor
                .getColumnIndex("member_status"));
        member.setStatus(iStatus);

        int uid = cursor.getInt(cursor
                .getColumnIndex("member_id"));
        member.setuId(uid);

        int from = cursor.getInt(cursor
                .getColumnIndex("member_from"));
        member.setFrom(from);

        long ltime = cursor.getLong(cursor
                .getColumnIndex("member_last_readtime"));
        member.setLastReadTime(ltime);

        long mLocalId = cursor.getLong(cursor
                .getColumnIndex("member_row_id"));
        member.setmLocalId(mLocalId);

        String name = cursor.getString(cursor
                .getColumnIndex("member_name"));
        member.setUsername(name);
        return member;
    }

    /**
     * 根据id 获取其他信息，avatar，jid 在关系数据库上或者imap上获取
     * 
     * @param member
     * @return TopicUser
     */
    public TopicUser setMemberInfo(TopicUser member) {
        int uid = member.getuId();
        // The user table is looked up by the uid as a string. When it has an entry, its photo and
        // jid are used; otherwise the jid is derived with uid2jid and the avatar is asked from
        // MemberCursorManager.
        DBXingeUser rusers = ManagedObjectFactory.XingeUser.getXingeUserByUid(uid+"");
        
        if (rusers != null) {
            member.setImageUrl(rusers.getPhotoUrl());
            member.setjId(rusers.getJid());

        } else {

            member.setjId(ImUtils.uid2jid(uid));
            String ulr = MemberCursorManager.getInstance().getMemberAvatar(context,
                    String.valueOf(uid));
            member.setImageUrl(ulr);

        }
        return member;
    }

    /**
     * 获取成员名称
     * 
     * @param uid
     * @param aId 群ID，若不是群ID传入0
     * @return String
     */
    public static String getMemberName(long uid, long aId) {
        // Static, and reads affairHelper set by the constructor. With aId 0 the first row for the
        // uid in any topic supplies the name; otherwise the search is limited to that topic.
        // Neither query filters on member_del_flag. Returns an empty string when no row matches or
        // reading the row throws.
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        String memberName = "";
        String selection = "";
        String[] args;
        if (aId == 0) {
            selection = "SELECT " + "member_name" + " FROM " + TopicDBOpenHelper.TABLE_TOPIC_MEMBER + " WHERE "
                    + "member_id" + "=? ";
            String[] paraArgs = {
                String.valueOf(uid)
            };
            args = paraArgs;
        } else {
            selection = "SELECT " + "member_name" + " FROM " + TopicDBOpenHelper.TABLE_TOPIC_MEMBER + " WHERE "
                    + "member_id" + "=? and " + "member_topic_id" + "=? " ;
            String[] paraArgs = {
                String.valueOf(uid), String.valueOf(aId)
            };
            args = paraArgs;
        }

        Cursor cursor = db.rawQuery(selection, args);
        if (cursor != null) {
            try {
                if (cursor.moveToFirst()) {
                    memberName = cursor.getString(0);
                }
            } catch (Exception e) {
                Logger.iForTopic("getMemberNameException=");
                e.printStackTrace();
            } finally {
                DbUtils.closeCursor(cursor);
            }
        } else {
            DbUtils.closeCursor(cursor);
        }
        return memberName;
    }

    /**
     * 
     * 获取最近联系人
     * 
     * @param context
     * @return ArrayList<RecentMember>
     */
    public ArrayList<RecentMember> getRecentMember(Context context) {
        // Returns at most 20 recent contacts, ordered by member_count descending and, on a tie, by
        // pinyin name ascending.
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        ArrayList<RecentMember> members = new ArrayList<RecentMember>();
        StringBuilder strb = new StringBuilder();
        strb.append("select ");
        strb.append(" * from ");
        strb.append(TopicDBOpenHelper.TABLE_TOPIC_RECENT);
        int size = 20;
        strb.append(" order by ");
        strb.append("member_count");
        strb.append(" desc ,");
        strb.append("member_name_pinyin");
        strb.append(" asc");
        strb.append(" limit ");
        strb.append(size);
        Cursor cursor = db.rawQuery(strb.toString(), null);
        if (cursor != null) {
            try {

                while (cursor.moveToNext()) {
                    RecentMember temp = new RecentMember();

                    int uid = cursor.getInt(cursor
                            .getColumnIndex("member_id"));
                    temp.setUid(uid);
                    temp.setJid(ImUtils.uid2jid(uid));
                    String name = cursor.getString(cursor
                            .getColumnIndex("member_name"));
                    temp.setName(name);
                    String pinyinName = cursor.getString(cursor
                            .getColumnIndex("member_name_pinyin"));
                    temp.setPinyinName(pinyinName);

                    members.add(temp);
                }
            } catch (Exception e) {
                Logger.iForTopic("getMemberNameException=");
                e.printStackTrace();
            } finally {
                DbUtils.closeCursor(cursor);
            }
        } else {
            DbUtils.closeCursor(cursor);
        }
        // Builds a quoted, comma-separated jid list for queryAvatarByJidList and then removes the
        // trailing comma. With no members, an empty string is passed.
        StringBuilder selection = new StringBuilder();
        for (RecentMember temp : members) {
            selection.append("'").append(temp.getJid()).append("',");
        }
        if (selection.length() > 0) {
            selection.deleteCharAt(selection.lastIndexOf(","));
        }

        Map<String, String> url = MemberDataProvider
                .queryAvatarByJidList(selection.toString());
        for (RecentMember temp : members) {
            // A contact with no avatar in the map gets a null URL, because Map.get returns null
            // for a missing key.
            temp.setUrl(url.get(temp.getJid()));
        }
        return members;
    }

    /**
     * 获取群成员的头像
     * 
     * @param uids
     * @return Map<String,String>
     */
    public Map<String, String> queryAvatarForUser(ArrayList<Integer> uids) {

        // Timing logs on either side of the batched avatar query.
        Logger.iForTopic("Z__R getAvatar before=" + SystemClock.currentThreadTimeMillis());
        StringBuilder selection = new StringBuilder();
        // For uids [5, 9] this produces 'jid of 5','jid of 9', with each jid from uid2jid quoted
        // and comma-separated.
        for (Integer temp : uids) {
            selection.append("'").append(ImUtils.uid2jid(temp)).append("',");
        }

        if (selection.length() > 0) {

            selection.deleteCharAt(selection.lastIndexOf(","));
        }

        Map<String, String> url = MemberDataProvider
                .queryAvatarByJidList(selection.toString());
        Logger.iForTopic("Z__R getAvatar after=" + SystemClock.currentThreadTimeMillis());

        return url;

    }
}
