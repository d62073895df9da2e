/*
 * Reads topic member rows from the topic SQLite database and turns them into TopicUser or
 * RecentMember objects with names, jids and avatar URLs. The constructor must run before any
 * query: it loads the current user id into ScheduleState.affairCount when that is still zero, then
 * sets the static dbHelper that every method here reads, including the static getMemberName. List
 * queries go through getMemberList, which builds each row with buildMemberFromCursor, moves the
 * current user to the front and then fills avatars in one batch lookup. Single-user lookups
 * instead combine setMemberInfo with getMemberName.
 */
package com.ixlerix.xinge.topic.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbBase.RecentMember;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.topic.db.TopicDatabase;
import com.ixlerix.xinge.topic.model.TopicUser;

import java.util.ArrayList;
import java.util.Map;

public class MemberDao {

	private Context context;
	/**
	 * Static and reassigned by each constructor call, so all instances and the static
	 * getMemberName use the database chosen by the most recent construction.
	 */
	private static TopicDatabase dbHelper;

	public MemberDao(Context context) {
		this.context = context;
		// Zero means the current user id is not loaded yet; once set, later constructions reuse it
		// and get the database instance for the same user.
		if (ScheduleState.affairCount == 0) {
			ScheduleState.affairCount = UserInfoManger.getUserInfo(context);
		}
		dbHelper = TopicDatabase
				.getInstance(context, ScheduleState.affairCount);
	}

	/**
	 * Depends on dbHelper, which only the constructor sets. Returns an empty string when no row
	 * matches, and the first row's name when several do.
	 */
	public static String getMemberName(long memberId, long topicId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String returnName = "";
		StringBuilder sql = new StringBuilder();
		Cursor cursor = null;
		// A topicId of 0 matches the member in any topic; neither branch filters on
		// member_del_flag, unlike the list queries.
		if (topicId == 0) {
			sql.append("SELECT member_name FROM ")
					.append(TopicDatabase.memberTable)
					.append(" WHERE member_id=? ");
			cursor = db.rawQuery(sql.toString(),
					new String[] { String.valueOf(memberId) });
		} else {
			sql.append("SELECT member_name FROM ")
					.append(TopicDatabase.memberTable)
					.append(" WHERE member_id=? and member_topic_id=? ");
			cursor = db.rawQuery(sql.toString(),
					new String[] { String.valueOf(memberId),
							String.valueOf(topicId) });
		}
		try {
			if (cursor != null && cursor.moveToFirst()) {
				returnName = cursor.getString(0);
			}
		} catch (Exception e) {
			Logger.iForTopic("getMemberNameException=");
			e.printStackTrace();
		} finally {
			DbUtils.closeCursor(cursor);
		}
		return returnName;
	}

	/**
	 * aId is matched against member_topic_id, the column buildMemberFromCursor stores as the
	 * server topic id; rows with a nonzero delete flag are skipped.
	 */
	public ArrayList<TopicUser> getAllMembersByAid(long aId) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ").append(TopicDatabase.memberTable)
				.append(" WHERE member_topic_id=? and member_del_flag=0");
		return getMemberList(sql.toString(), new String[] { String.valueOf(aId) });
	}
	
	/**
	 * Matches member_topic_row_id, the column stored as the topic's local id, so it finds members
	 * of a topic by its local row.
	 */
	public ArrayList<TopicUser> getDraftTopicMembers(long aId) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT * FROM ")
				.append(TopicDatabase.memberTable)
				.append(" WHERE member_topic_row_id=? and member_del_flag=0");
		return getMemberList(sql.toString(), new String[] { String.valueOf(aId) });
	}

	/**
	 * Jid and avatar come from setMemberInfo; the name comes from getMemberName with the same aid,
	 * so it is an empty string when this user has no member row there.
	 */
	public TopicUser getMemberByUid(int uid, long aid) {
		TopicUser topicUser = new TopicUser();
		topicUser.setuId(uid);
		topicUser = setMemberInfo(topicUser);
		String username = getMemberName(uid, aid);
		topicUser.setUsername(username);
		return topicUser;
	}

	/**
	 * Expects a cursor over all member table columns; the columns are looked up by name, so the
	 * order of the SELECT does not matter.
	 */
	private TopicUser buildMemberFromCursor(Cursor cursor) {
		TopicUser topicUser = new TopicUser();
		topicUser.settLocalId(cursor.getLong(cursor
				.getColumnIndex("member_topic_row_id")));
		topicUser.settServerId(cursor.getLong(cursor
				.getColumnIndex("member_topic_id")));
		topicUser.setMtime(cursor.getLong(cursor
				.getColumnIndex("member_mtime")));
		topicUser.setStatus(cursor.getInt(cursor
				.getColumnIndex("member_status")));
		topicUser
				.setuId(cursor.getInt(cursor.getColumnIndex("member_id")));
		topicUser
				.setFrom(cursor.getInt(cursor.getColumnIndex("member_from")));
		topicUser.setLastReadTime(cursor.getLong(cursor
				.getColumnIndex("member_last_readtime")));
		topicUser.setmLocalId(cursor.getLong(cursor
				.getColumnIndex("member_row_id")));
		topicUser.setUsername(cursor.getString(cursor
				.getColumnIndex("member_name")));
		return topicUser;
	}

	/**
	 * Loads the members matched by the query, puts the current user first
	 * and fills in their avatars.
	 *
	 * @param sql the member query
	 * @param selectionArgs the query arguments
	 * @return the members found
	 */
	public ArrayList<TopicUser> getMemberList(String sql , 
			String[] selectionArgs) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		ArrayList<TopicUser> datas = new ArrayList<TopicUser>();
		Cursor cursor = null;
		ArrayList<Integer> uidList = new ArrayList<Integer>();
		cursor = db.rawQuery(sql, selectionArgs);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				TopicUser topicUser = buildMemberFromCursor(cursor);
				// The jid is derived here so the avatar map, which is keyed by jid, can be matched
				// to members after the loop.
				topicUser.setjId(ImUtils.uid2jid(topicUser.getuId()));
				uidList.add(topicUser.getuId());
				// Example: rows for uids 5, 7 and 9 with the current user 9 give the list 9, 5, 7;
				// the other rows keep query order.
				if (topicUser.getuId() == ScheduleState.affairCount) {
					datas.add(0, topicUser); // 将查看数据的人放在第一位
				} else {
					datas.add(topicUser);
				}
			}
			cursor.close();
		}
		// One batched lookup for all members instead of one per row; members whose jid has no
		// entry keep no image URL.
		Map<String, String> users = queryAvatarForUser(uidList);
		for (TopicUser member : datas) {
			if (users.containsKey(member.getjId())) {
				member.setImageUrl(users.get(member.getjId()));
			}
		}

		return datas;

	}
	
	/**
	 * Returns at most 20 rows from the extended member table, most frequent first (member_count
	 * descending), with ties broken by pinyin name.
	 */
	public ArrayList<RecentMember> getRecentMember(Context context) {
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		ArrayList<RecentMember> datas = new ArrayList<RecentMember>();
		Cursor cursor = null;
		StringBuilder sql = new StringBuilder();
		sql.append("select  * from ")
					.append(TopicDatabase.memberExtTable)
					.append(" order by ").append("member_count").append(" desc ,")
					.append("member_name_pinyin").append(" asc limit 20");
		cursor = db.rawQuery(sql.toString(), null);
		try {
			if (cursor != null) {
				while (cursor.moveToNext()) {
					RecentMember member = new RecentMember();
					member.setUid(cursor.getInt(cursor
							.getColumnIndex("member_id")));
					member.setJid(ImUtils.uid2jid(member.getUid()));
					member.setName(cursor.getString(cursor
							.getColumnIndex("member_name")));
					member.setPinyinName(cursor.getString(cursor
							.getColumnIndex("member_name_pinyin")));
					datas.add(member);
				}
			}
		} catch (Exception e) {
			Logger.iForTopic("getMemberNameException=");
			e.printStackTrace();
		} finally {
			DbUtils.closeCursor(cursor);
		}
		// Builds a quoted, comma-separated jid list such as 'a','b' and drops the trailing comma;
		// with no rows the list stays empty.
		StringBuilder jid=new StringBuilder();
		for(RecentMember member:datas){
			jid.append("'").append(member.getJid()).append("',");
		}
		if(jid.length()>0){
			jid.deleteCharAt(jid.lastIndexOf(","));
		}
		Map<String, String> users = com.ixlerix.xinge.organization.db.MemberDao.queryAvatarByJidList(jid.toString());
		for (RecentMember member : datas) {
			// Map.get gives null for jids without an avatar, so those members get a null URL.
			member.setUrl(users.get(member.getJid()));
		}
		return datas;

	}

	/**
	 * Returns the count of non-deleted rows for this user and topic, so any value above zero means
	 * membership; it is 0 when the cursor is null or empty.
	 */
	public int isMemberInTopic(long aid, int uid) {
		StringBuilder sql = new StringBuilder();
		sql.append("SELECT count(*) FROM ")
				.append(TopicDatabase.memberTable)
				.append(" WHERE member_id=? and member_topic_id=? and member_del_flag=0");
		SQLiteDatabase db=dbHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery(sql.toString(),
				new String[] { String.valueOf(uid), String.valueOf(aid) });
		int count = 0;
		if (cursor != null) {
			if (cursor.moveToNext()) {
				count = cursor.getInt(0);
			}
		}
		DbUtils.closeCursor(cursor);
		return count;
	}


	public Map<String, String> queryAvatarForUser(ArrayList<Integer> uids) {
		// currentThreadTimeMillis measures this thread's CPU time, so the two log lines bracket
		// the thread time spent on the lookup.
		Logger.iForTopic("Z__R getAvatar before=" + SystemClock.currentThreadTimeMillis());
		// quoted, comma-separated jid list for the avatar lookup
		StringBuilder jids = new StringBuilder();
		for(Integer uid : uids){
			jids.append("'").append(ImUtils.uid2jid(uid)).append("',");
		}
		if (jids.length() > 0) {
			jids.deleteCharAt(jids.lastIndexOf(","));
		}
		Map<String, String> users = com.ixlerix.xinge.organization.db.MemberDao.queryAvatarByJidList(jids.toString());
		Logger.iForTopic("Z__R getAvatar after=" + SystemClock.currentThreadTimeMillis());
		return users;
	}
	
	/**
	 * Updates and returns the same object. A stored IM user record supplies both photo URL and
	 * jid; otherwise the jid is derived from the uid and the avatar is fetched from the
	 * organization member store using this instance's context.
	 */
	public TopicUser setMemberInfo(TopicUser user){
		int uid=user.getuId();
		DBXingeUser dbXingeUser=ImDbFacade.getXingeUserByUid(String.valueOf(uid));
		if(dbXingeUser!=null){
			user.setImageUrl(dbXingeUser.getPhotoUrl());
			user.setjId(dbXingeUser.getJid());
		}else{
			user.setjId(ImUtils.uid2jid(uid));
			String photoUrl=com.ixlerix.xinge.organization.db.dao.MemberDao.getInstance().getMemberAvatar(context, String.valueOf(uid));
			user.setImageUrl(photoUrl);
		}
		return user;
	}
}
