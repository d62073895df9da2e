/*
 * Reads and writes affair members in the members table of the same per-user database as
 * AffairDaoImpl, setting up GlobalParamers.userId the same way. Member rows give the affair id,
 * user id, name, status and change time. Avatar and jid come from the XingeUser store when it
 * knows the user, and otherwise from ImUtils and MemberCursorManager. getMemberByUid builds a
 * member from those sources alone without reading the table.
 */
package com.ixlerix.xinge.affair.daoImpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.dao.AffairMemberDao;
import com.ixlerix.xinge.affair.db.AffairDBOpenHelper;
import com.ixlerix.xinge.affair.manager.UserInfoManger;
import com.ixlerix.xinge.affair.model.AffairMember;
import com.ixlerix.xinge.db.dbmanager.MemberCursorManager;
import com.ixlerix.xinge.im.utils.ImUtils;

import java.util.ArrayList;
import java.util.Date;

public class AffairMemberDaoImpl implements AffairMemberDao {

	private static final String TAG = AffairMemberDaoImpl.class
			.getSimpleName();

	private String TABLE_MEMBER_NAME = "members";
	private AffairDBOpenHelper affairHelper;
	private Context context;
	public AffairMemberDaoImpl(Context context) {
		this.context = context;
		if (GlobalParamers.userId ==0)
			GlobalParamers.userId = UserInfoManger.getInstance().getUserInfo(context);
		affairHelper = AffairDBOpenHelper.getInstance(context,GlobalParamers.userId);
	}

	@Override
	public void addAffairMember(AffairMember member) {
		SQLiteDatabase db = affairHelper.getWritableDatabase();
		db.execSQL("insert into " + TABLE_MEMBER_NAME + " values(?,?,?,?,?)",
				new Object[]{member.getaId(),member.getUserId(),member.getUsername(),member.getStatus(),member.getmTimeLong()});
		db.close();
	}

	@Override
	public ArrayList<AffairMember> getMembersByAid(int aId) {
		// A start of -1 selects the unpaged query, so counts is ignored.
		return getPartMembersByAid(-1, 0, aId);
	}

	@Override
	public ArrayList<AffairMember> getPartMembersByAid(int start, int counts,
			int aId) {
		// Each row can lead to a XingeUser lookup and, for unknown users, MemberCursorManager
		// calls, so cost grows with the number of members.
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		String sql = null;
		ArrayList<AffairMember> members = new ArrayList<AffairMember>();
		String[] parameter = null;
		// a negative start loads all members without paging
		if (start < 0) {
			sql = "SELECT aid,user_id,user_name,status,mtime FROM "
					+ TABLE_MEMBER_NAME + " WHERE aid=? ";
			parameter = new String[] { String.valueOf(aId)};
		} else {
			sql = "SELECT aid,user_id,user_name,status,mtime FROM "
					+ TABLE_MEMBER_NAME + " WHERE aid=? limit ? offset ?";
			parameter = new String[] { String.valueOf(aId), String.valueOf(counts),
					String.valueOf(start)};
		}
		Cursor cursor = db.rawQuery(sql, parameter);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				AffairMember member = new AffairMember();
				member.setaId(cursor.getInt(0));
				int uid = cursor.getInt(1);
				member.setUserId(uid);
				DBXingeUser user = ManagedObjectFactory.XingeUser.getXingeUserByUid(String.valueOf(uid));
				if (user!= null) {
					member.setmImageUrl(user.getPhotoUrl());
					member.jid = user.getJid();
				}else{
					member.jid = ImUtils.uid2jid(uid);
					member.setmImageUrl(MemberCursorManager.getInstance().getMemberAvatar(context,String.valueOf(uid)));
				}
				member.setUsername(cursor.getString(2));
				member.setStatus(cursor.getInt(3));
				member.setmTimeLong(cursor.getLong(4));
				// the current user is listed first
				if (member.userId == GlobalParamers.userId)
					members.add(0,member);
				else 
					members.add(member);
			}
			cursor.close();
		}
		return members;
	}

	@Override
	public int getTotalNumber(int aId) {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM " + TABLE_MEMBER_NAME
				+ " WHERE aid=? ",
				new String[] { String.valueOf(aId) });
		int total = cursor.getCount();
		cursor.close();
		return total;
	}

	@Override
	public int deleteMembers(int userId) {
		SQLiteDatabase db = affairHelper.getWritableDatabase();
		int delete = db.delete(TABLE_MEMBER_NAME, "user_id=?",
				new String[] { String.valueOf(userId)});
		db.close();
		return delete;
	}

	@Override
	public int updateMemberInfo(int userId,int flag) {
		SQLiteDatabase db = affairHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", flag);
		values.put("mtime",new Date().getTime()/1000);
		int code = db.update(TABLE_MEMBER_NAME, values, "user_id=?",
				new String[] { String.valueOf(userId), });
		db.close();
		return code;
	}

	@Override
	public AffairMember getMemberByUid(int uid) {
		AffairMember member = new AffairMember();
		DBXingeUser user = ManagedObjectFactory.XingeUser.getXingeUserByUid(String.valueOf(uid));
		if (user != null) {
			member.setmImageUrl(user.getPhotoUrl());
			member.userId = uid;
			member.jid = user.getJid();
			member.username =user.getDisplayName();
		}else{
			member.userId = uid;
			member.jid = ImUtils.uid2jid(uid);
			member.setmImageUrl(MemberCursorManager.getInstance().getMemberAvatar(context,String.valueOf(uid)));
			member.username =MemberCursorManager.getInstance().getMemberRealName(context,String.valueOf(uid));
		}
		return member;
	}
	
	/**
	 * Returns an empty AffairMember, not null, when the user is not in that affair.
	 */
	public AffairMember getSingleMemberByUid(int aid, int uid) {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		AffairMember member = new AffairMember();
		Cursor cursor = db.rawQuery("SELECT status,user_name FROM "+TABLE_MEMBER_NAME+" WHERE user_id=? and aid=?",new String[]{String.valueOf(uid),String.valueOf(aid)});
		if (cursor != null) {
			if (cursor.moveToNext()) {
				member.setStatus(cursor.getInt(0));
				member.setUsername(cursor.getString(1));
			}
		}
		cursor.close();
		return member;	
	}

	@Override
	public String getSingleMemberByUid(int uid) {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		String name = "";
		Cursor cursor = db.rawQuery("SELECT user_name FROM "+TABLE_MEMBER_NAME+" WHERE user_id=? ",new String[]{String.valueOf(uid)});
		if (cursor != null) {
			if (cursor.moveToNext()) {
				name =(cursor.getString(0));
			}
		}
		cursor.close();
		return name;	
	}

}
