/*
 * Reads and writes the members table of the per-user affair database, which links users to affairs
 * with a status and a modification time, and also reads the recent-contacts table. Every instance
 * opens its helper through AffairDBOpenHelper keyed on the static GlobalParamers.userId, and fills
 * that id from UserInfoManger first when it is still 0. Member lists are read from the table and
 * then given a jid and an avatar url looked up through MemberDaoImpl. Single-member lookups fall
 * back from the user store to the member cursor when no user record exists.
 */
package com.ixlerix.xinge.schedule.daoImpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.database.dbBase.ManagedObjectFactory;
import com.ixlerix.connect.database.dbBase.RecentMember;
import com.ixlerix.connect.database.dbTable.DBXingeUser;
import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.im.utils.ImUtils;
import com.ixlerix.xinge.organization.db.dbmanager.MemberCursorManager;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.dao.AffairMemberDao;
import com.ixlerix.xinge.schedule.db.AffairDBOpenHelper;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.AffairMember;
import com.ixlerix.xinge.topic.daoImpl.MemberDaoImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

public class AffairMemberDaoImpl implements AffairMemberDao{

	private static final String TAG="AffairMemberDaoImpl";
	private AffairDBOpenHelper affairHelper;
	private String TABLE_MEMBER_NAME="members";
	private Context context;
	
	
	public AffairMemberDaoImpl(Context context) {
		this.context=context;
		// The id is loaded only while it is still 0, so a nonzero id set elsewhere is kept and
		// decides which database is opened.
		if(GlobalParamers.userId==0){
			GlobalParamers.userId=UserInfoManger.getUserInfo(context);
		}
		this.affairHelper=AffairDBOpenHelper.getInstance(context,GlobalParamers.userId);
	}
	
	/**
	 * 向数据库中添加一个人员信息
	 * @param member
	 */
	@Override
	public void addAffairMember(AffairMember member) {
		SQLiteDatabase db=affairHelper.getWritableDatabase();
		
		// No column list is given, so the five values are placed by the table's own column order
		// and must stay in step with it.
		db.execSQL("insert into "+TABLE_MEMBER_NAME+" values(?,?,?,?,?)", new Object[]{
				member.getaId(),
				member.getUserId(),
				member.getUsername(),
				member.getStatus(),
				member.getmTimeLong()
		});
		
		db.close();
		
	}

	@Override
	public ArrayList<AffairMember> getAllMembersByAid(int aid) {
		// An offset below zero selects the unpaged query, so every member of the affair is
		// returned.
		return getPartMembersByAid(-1,0,aid);
	}
	
	
	@Override
	public ArrayList<AffairMember> getPartMembersByAid(int offset,int limit,int aid) {
		SQLiteDatabase db=affairHelper.getReadableDatabase();
		ArrayList<AffairMember> members=new ArrayList<AffairMember>();
		ArrayList<Integer> uids=new ArrayList<Integer>();
		
		Cursor cursor;
		String sql;
		// With offset 20 and limit 10 the paged query returns rows 21 to 30 of the affair's
		// members; a negative offset ignores limit entirely.
		if(offset<0){
			sql="SELECT aid,user_id,user_name,status,mtime FROM " +TABLE_MEMBER_NAME +" WHERE aid=? ";
			cursor=db.rawQuery(sql, new String[]{String.valueOf(aid)});
		}else{
			sql="SELECT aid,user_id,user_name,status,mtime FROM " +TABLE_MEMBER_NAME +" WHERE aid=? limit ? offset ?";
			cursor=db.rawQuery(sql, new String[]{String.valueOf(aid),String.valueOf(limit),String.valueOf(offset)});
		}
		if(cursor!=null){
			while(cursor.moveToNext()){
				AffairMember  m=new AffairMember();
				m.setaId(cursor.getInt(0));
				int id=cursor.getInt(1);
				m.setUserId(id);
				// The jid is derived from the uid here because the avatar map below is keyed by
				// jid, while the avatar query itself takes the uid list.
				m.setJid(ImUtils.uid2jid(id));
				uids.add(id);
				m.setUsername(cursor.getString(2));
				m.setStatus(cursor.getInt(3));
				m.setmTimeLong(cursor.getLong(4));
				// the current user is always listed first
				if(m.userId==GlobalParamers.userId){
					members.add(0,m);
				}else{
					members.add(m);
				}
			}
			DbUtils.closeCursor(cursor);
		}
			
      MemberDaoImpl impl=new MemberDaoImpl(context);
      // Members whose jid has no entry in the returned map keep their image url unset.
      Map<String, String> map=impl.queryAvatarForUser(uids);
  
      for(AffairMember m:members){
    	  if(map.containsKey(m.getJid())){
    		  m.setmImageUrl(map.get(m.getJid()));
    	  }
      }

		
		return members;
	}
	
	@Override
	public int getTotalNumber(int aid) {
		SQLiteDatabase db=affairHelper.getReadableDatabase();
		// Counts by reading every matching row and taking the cursor's row count.
		String sql="SELECT * FROM " +TABLE_MEMBER_NAME +" WHERE aid=? ";
		Cursor cursor=db.rawQuery(sql, new String[]{String.valueOf(aid)});
		int count=cursor.getCount();
		DbUtils.closeCursor(cursor);
		return count;
	}
	
	
	@Override
	public int deleteMembers(int userId) {
		SQLiteDatabase db=affairHelper.getWritableDatabase();
		// Matches on user_id alone, so the user's rows under every affair are removed; returns the
		// number of rows deleted.
		int flag=db.delete(TABLE_MEMBER_NAME, "user_id=?", new String[]{String.valueOf(userId)});
		db.close();
		return flag;
	}

	@Override
	public int updateMemberInfo(int userId,int status) {
		SQLiteDatabase db=affairHelper.getWritableDatabase();
		ContentValues values=new ContentValues();
		values.put(MemberColumns.STATUS, status);
		// The mtime is stored in whole seconds: a clock reading of 1234567 ms gives 1234.
		values.put(MemberColumns.MTIME, new Date().getTime()/1000);
		// As in deleteMembers, the match is on user_id only, so status and mtime change for that
		// user in every affair; returns the number of rows affected.
		int flag=db.update(TABLE_MEMBER_NAME, values, "user_id=?", new String[]{String.valueOf(userId)});
		db.close();
		return flag;
	}

	@Override
	public AffairMember getMemberByUid(int userId) {
		// Never returns null. When the user is unknown, jid is derived from the uid, the name
		// comes from the member cursor, and the image url stays unset.
		AffairMember affairMember = new AffairMember();
		// A known user supplies the photo url, jid and display name from the user store.
		DBXingeUser xingeUser=ManagedObjectFactory.XingeUser.getXingeUserByUid(String.valueOf(userId));
		if(xingeUser!=null){
			affairMember.setmImageUrl(xingeUser.getPhotoUrl());
			affairMember.userId=userId;
			affairMember.jid=xingeUser.getJid();
			affairMember.username=xingeUser.getDisplayName();
		}else{
			affairMember.userId=userId;
			affairMember.jid=ImUtils.uid2jid(userId);
			affairMember.username=MemberCursorManager.getInstance().getMemberRealName(context, String.valueOf(userId));
		}
		return affairMember;
	}
	
	/**
	 * Returns a new member even when no row matches; only status and name are filled, and they
	 * stay at their defaults when the affair has no row for the user.
	 */
	public AffairMember getSingleMemberByUid(int aid,int userId){
		SQLiteDatabase db=affairHelper.getReadableDatabase();
		AffairMember affairMember=new AffairMember();
		String sql="SELECT status,user_name FROM "+TABLE_MEMBER_NAME+" WHERE user_id=? and aid=?";
		Cursor cursor=db.rawQuery(sql, new String[]{String.valueOf(userId),String.valueOf(aid)});
		if(cursor!=null&&cursor.moveToNext()){
			affairMember.setStatus(cursor.getInt(0));
			affairMember.setUsername(cursor.getString(1));
		}
		DbUtils.closeCursor(cursor);
		return affairMember;
	}

	@Override
	public String getSingleMemberByUid(int userId) {
		SQLiteDatabase db=affairHelper.getReadableDatabase();
		String user_name="";
		// There is no affair filter, so the name comes from the first matching row the cursor
		// returns; an empty string means no row was found.
		String sql="SELECT user_name FROM " +TABLE_MEMBER_NAME +" WHERE user_id=? ";
		Cursor cursor=db.rawQuery(sql, new String[]{String.valueOf(userId)});
		if(cursor!=null&&cursor.moveToNext()){
			user_name=cursor.getString(0);
		}
		DbUtils.closeCursor(cursor);
		return user_name;
	}

	public ArrayList<RecentMember> getRecentMember(Context context) {
		SQLiteDatabase db=affairHelper.getReadableDatabase();
		ArrayList<RecentMember> members=new ArrayList<RecentMember>();
		// Takes at most 20 recent contacts, highest count first.
		String sql ="select "+" * from "+ AffairDBOpenHelper.TABLE_AFFAIRS_RECENT+" order by count desc limit 20";
		Cursor c=db.rawQuery(sql, null);
		try {
			if(c!=null){
				while(c.moveToNext()){
					RecentMember member=new RecentMember();
					member.setUid(c.getInt(c.getColumnIndex("user_id")));
					member.setJid(ImUtils.uid2jid(member.getUid())); 
					member.setName(c.getString(c.getColumnIndex("user_name")));
					member.setPinyinName(c.getString(c.getColumnIndex("user_name_pinyin")));
					// Each row triggers a user-store lookup for the avatar; users without a record
					// get no url.
					DBXingeUser user = ManagedObjectFactory.XingeUser.getXingeUserByUid(String.valueOf(member.getUid()));
					if(user!=null){
						member.setUrl(user.getPhotoUrl());
					}
					members.add(member);
				}
			}

		} catch (Exception e) {
			// Any failure is logged and the contacts read so far are returned; the finally block
			// closes the cursor either way.
			Logger.iForSchedule("getMemberNameException=");
			e.printStackTrace();
		}finally{
			DbUtils.closeCursor(c);
		}
		return members;
	}

}
