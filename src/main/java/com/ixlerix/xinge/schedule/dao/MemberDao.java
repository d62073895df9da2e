/*
 * Reads and writes participant rows in the members table, and recent contacts in the members
 * extension table, of the per-user AffairDatabase, filling in display data from other stores. The
 * constructor first resolves ScheduleState.affairCount, loading it from UserInfoManger while it is
 * still 0, and uses it to pick the database instance. Later reads compare member uids with that
 * same value to put the current user first. Write methods close the database handle after their
 * statement, while reads close only their cursor. Member lists get jids from ImUtils.uid2jid and
 * avatar URLs, matched by jid, from the topic MemberDao.
 */
package com.ixlerix.xinge.schedule.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbBase.RecentMember;
import com.ixlerix.connect.database.dbFacade.ImDbFacade;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.db.AffairDatabase;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.AffairMember;

import java.util.ArrayList;
import java.util.Map;

/**
 * Description 参与人员的数据库访问类
 */
public class MemberDao {

	private AffairDatabase dbHelper;
	private Context context;
	private String tableName = "members";

	public MemberDao(Context context) {
		super();
		this.context = context;
		// The shared static is loaded only while it is 0; once it holds a non-zero value, every
		// DAO built afterwards reuses it without asking UserInfoManger again.
		if (ScheduleState.affairCount == 0) {
			ScheduleState.affairCount = UserInfoManger.getUserInfo(context);
		}
		this.dbHelper = AffairDatabase.getInstance(context,
				ScheduleState.affairCount);
	}

	/**
	 * 添加参与人员
	 * 
	 * @param member
	 */
	public void addAffairMember(AffairMember member) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// This is a positional insert with no column names, so the five values must follow the
		// table's column order: aid, user id, name, status, mtime.
		db.execSQL("insert into members values(?,?,?,?,?)", new Object[] {
				member.getaId(), member.getUserId(), member.getUsername(),
				member.getStatus(), member.getmTimeLong() });
		db.close();
	}

	/**
	 * 根据uid删除成员
	 * 
	 * @param userId
	 * @return 删除的行数
	 */
	public int deleteMembers(int userId) {
		int result = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		// Only user_id is matched, so the user is removed from every affair at once; the return
		// value is the number of rows removed, 0 when the user had none.
		result = db.delete(tableName, "user_id=?",
				new String[] { String.valueOf(userId) });
		db.close();
		return result;
	}

	/**
	 * 根据source aid获得所有参与人员
	 * 
	 * @param aId
	 */
	public ArrayList<AffairMember> getAllMembersByAid(int aId) {
		// A negative size leaves out the limit clause in getPartMembersByAid, so every row for aId
		// is returned and the start of 0 is never bound.
		return getPartMembersByAid(-1, 0, aId);
	}

	/**
	 * 根据Uid获得单个成员
	 * 
	 * @param uid
	 * @return AffairMember
	 */
	public AffairMember getMemberByUid(int uid) {
		AffairMember affairMember = new AffairMember();
		// The IM user cache is consulted first; when it has the uid, its photo URL, jid and
		// display name are used.
		DBXingeUser model = ImDbFacade.getXingeUserByUid(String
				.valueOf(uid));
		
		if(model!= null){
			
			affairMember.setmImageUrl(model
					.getPhotoUrl());
			affairMember.userId = uid;
			affairMember.jid = model.getJid();
			affairMember.username = model.getDisplayName();
			
		} else {
			// This fallback sets no avatar: the jid is derived from the uid and the name comes
			// from the organization MemberDao.
			affairMember.userId = uid;
			affairMember.jid = ImUtils.uid2jid(uid);
			affairMember.username = com.ixlerix.xinge.organization.db.dao.MemberDao.getInstance().getMemberRealName(
					context, String.valueOf(uid));
		}

			return affairMember;

	}

	/**
	 * 根据Source aid分页获得member
	 * 
	 * @param size
	 *            小于0时返回全部，否则作为查询的offset
	 * @param start
	 *            作为查询的limit
	 * @param aId
	 *            SOURCE ID
	 * @return <AffairMember>
	 */
	public ArrayList<AffairMember> getPartMembersByAid(int size, int start,
			int aId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "SELECT aid,user_id,user_name,status,mtime FROM "
				+ tableName + " WHERE aid=? ";
		String[] selectionArgs = { String.valueOf(aId) };
		// The extra arguments bind start to limit and size to offset. Example: size=5 and start=10
		// give "limit 10 offset 5", which reads rows 6 to 15 in query order; size=-1 leaves the
		// query unpaged.
		if (size >= 0) {
			sql += "limit ? offset ?";
			selectionArgs = new String[] { String.valueOf(aId),
					String.valueOf(start), String.valueOf(size) };
		}

		ArrayList<AffairMember> lstResult = new ArrayList<AffairMember>();
		int uid;
		AffairMember affairMember;

		Cursor cursor = db.rawQuery(sql, selectionArgs);
		ArrayList<Integer> uids = new ArrayList<Integer>();

		if (cursor != null) {
			while (cursor.moveToNext()) {
				affairMember = new AffairMember();
				affairMember.setaId(cursor.getInt(0));
				uid = cursor.getInt(1);
				affairMember.setUserId(uid);
				affairMember.setJid(ImUtils.uid2jid(uid));
				// Uids are collected here so that avatars can be fetched in one batch after the
				// cursor loop.
				uids.add(uid);
				affairMember.setUsername(cursor.getString(2));
				affairMember.setStatus(cursor.getInt(3));
				affairMember.setmTimeLong(cursor.getLong(4));
				// 当前用户排在第一位
				if (affairMember.userId == ScheduleState.affairCount) {
					lstResult.add(0, affairMember);
				} else {
					lstResult.add(affairMember);
				}

			}
			if (cursor != null) {
				DbUtils.closeCursor(cursor);
			}
		}

		com.ixlerix.xinge.topic.dao.MemberDao dao = new com.ixlerix.xinge.topic.dao.MemberDao(context);
		Map<String, String> avatars = dao.queryAvatarForUser(uids);
		// Members whose jid has no entry in the avatar map keep their image URL unchanged.
		for (AffairMember temp : lstResult) {
			if(avatars.containsKey(temp.getJid())){
				temp.setmImageUrl(avatars.get(temp.getJid()));
			}
		}

		return lstResult;
	}

	
	/**
	 * 获取最近联系人
	 *@param context
	 *@return
	 * RecentMember
	 */
	public ArrayList<RecentMember> getRecentMember(Context context){
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		ArrayList<RecentMember>  resultList = new ArrayList<RecentMember>();
		// Rows are ordered by the count column, highest first, and capped at 20.
		String sql = "select " + " * from " + AffairDatabase.membersExtTable + " order by count desc limit 20";
		Cursor cursor = db.rawQuery(sql, null);
		if(cursor != null ){
			try{
	            while(cursor.moveToNext()){			            	
	            	RecentMember user = new RecentMember();
	            	user.setUid(cursor.getInt(cursor.getColumnIndex("user_id")));
	            	user.setJid(ImUtils.uid2jid(user.getUid()));
	            	user.setName(cursor.getString(cursor.getColumnIndex("user_name")));
	            	user.setPinyinName(cursor.getString(cursor.getColumnIndex("user_name_pinyin")));
	            	// One IM cache lookup runs per row, so a call makes up to 20 lookups; rows
	            	// without a cache entry get no URL.
	            	DBXingeUser xingeUser = ImDbFacade.getXingeUserByUid(String.valueOf(user.getUid()));
	            	if(xingeUser != null){
	            		user.setUrl(xingeUser.getPhotoUrl());
	            	}
	            	resultList.add(user);
	            }
            } catch (Exception e) {
				// An exception stops the loop but keeps the rows already added, and the finally
				// block still closes the cursor.
				Logger.iForSchedule("getMemberNameException=");
				e.printStackTrace();
			} finally{
				if (cursor != null) {
					DbUtils.closeCursor(cursor);
				}
			}
		}
		return resultList;
	}
	/**
	 * 根据user_id获取单个成员信息
	 * 
	 * @param aid
	 * @param uid
	 */
	public AffairMember getSingleMemberByUid(int aid, int uid) {
		// An empty AffairMember is returned rather than null when no row matches; only status and
		// name are filled, from the first matching row.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "SELECT status,user_name FROM " + tableName
				+ " WHERE user_id=? and aid=?";
		String[] selectionArgs = { String.valueOf(uid), String.valueOf(aid) };

		Cursor cursor = db.rawQuery(sql, selectionArgs);
		AffairMember lstResult = new AffairMember();
		if (cursor != null) {
			if (cursor.moveToNext()) {
				lstResult.setStatus(cursor.getInt(0));
				lstResult.setUsername(cursor.getString(1));
			}
		}
		DbUtils.closeCursor(cursor);
		return lstResult;
	}

	/**
	 * 根据user_id获取单个成员名字
	 * 
	 * @param uid
	 */
	public String getSingleMemberByUid(int uid) {
		// user_id is matched across all affairs and the first row's name is taken; an empty string
		// is returned when nothing matches.
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql = "SELECT user_name FROM " + tableName
				+ " WHERE user_id=? ";
		String[] selectionArgs = { String.valueOf(uid) };

		Cursor cursor = db.rawQuery(sql, selectionArgs);
		String username = "";
		if (cursor != null) {
			if (cursor.moveToNext()) {
				username = cursor.getString(0);
			}
		}
		DbUtils.closeCursor(cursor);
		return username;
	}

	/**
	 * 获取参与人员的总数
	 * 
	 * @param aId
	 */
	public int getTotalNumber(int aId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		// The count comes from loading every matching row and reading the cursor size; it is 0
		// when the affair has no members.
		String sql = "SELECT * FROM " + tableName + " WHERE aid=? ";
		String[] selectionArgs = { String.valueOf(aId) };

		Cursor cursor = db.rawQuery(sql, selectionArgs);
		int count = cursor.getCount();
		DbUtils.closeCursor(cursor);
		return count;
	}

	/**
	 * 根据uid更新成员的状态
	 * 
	 * @param userId
	 * @param status
	 * @return 更新的行数
	 */
	public int updateMemberInfo(int userId, int status) {
		int result = 0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", status);
		java.util.Date utilDate = new java.util.Date();
		// mtime is stored in whole seconds: the millisecond time is divided by 1000 and the
		// remainder dropped, so 5,123 ms becomes 5.
		long timekey = utilDate.getTime() / 1000;
		values.put("mtime", timekey);
		// As in deleteMembers, every row of this user is changed, in all affairs.
		result = db.update(tableName, values, "user_id=?",
				new String[] { String.valueOf(userId) });
		db.close();
		return result;
	}

}
