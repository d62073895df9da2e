/*
 * Reads and writes affairs in an SQLite database obtained from AffairDBOpenHelper for the current
 * user id, mapping affairs rows to Affair objects and back. The constructor fills the shared
 * GlobalParamers.userId on first use, so later instances reuse it. List and detail reads pass
 * their rows through setAffairData, which for list entries also loads the latest reply; the date
 * and reminder queries read a few columns by position instead. A negative stored start time marks
 * an all-day affair, which is why range filters compare absolute values.
 */
package com.ixlerix.xinge.affair.daoImpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.google.common.base.Strings;
import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.dao.AffairDao;
import com.ixlerix.xinge.affair.db.AffairDBOpenHelper;
import com.ixlerix.xinge.affair.manager.AffairsManager;
import com.ixlerix.xinge.affair.manager.UserInfoManger;
import com.ixlerix.xinge.affair.model.Affair;

import java.util.ArrayList;

public class AffairDaoImpl implements AffairDao {

	private String TABLE_NAME = "affairs";
	private String TABLE_ATTACH_NAME = "attachments";
	private String TABLE_REPLY_NAME = "replies";
	private AffairDBOpenHelper affairHelper;
	
	public static final int UPDATE_LATEST = 0;
	public static final int UPDATE_FORWARD = 1;
	public static final int UPDATE_BACKWARD = 2;

	/**
	 * The user id is looked up only while the shared value is still 0, so the first instance
	 * decides which user's helper every later instance gets.
	 */
	public AffairDaoImpl(Context context) {
		if (GlobalParamers.userId ==0)
			GlobalParamers.userId = UserInfoManger.getInstance().getUserInfo(context);
		affairHelper = AffairDBOpenHelper.getInstance(context,
				GlobalParamers.userId);
	}

	@Override
	public long addAffair(Affair affair) {
		SQLiteDatabase db = affairHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("affair_id", affair.getAffairId());
		values.put("title", affair.getTitle());
		values.put("content", affair.getContent());
		values.put("keywords", affair.getKeywords());
		values.put("type", affair.getType());
		values.put("starttime", affair.getStarttimeLong());
		values.put("endtime", affair.getEndtimeLong());
		values.put("completed", affair.getCompleted());
		values.put("reminder", affair.getReminder());
		values.put("acceptors",affair.getAcceptors());
		values.put("members", affair.getMembers());
		values.put("published", affair.getPublishedLong());
		values.put("modified", affair.getModifiedLong());
		values.put("user_id", affair.getUserId());
		values.put("user_name", affair.getUsername());
		values.put("attachments", affair.getAttachments());
		values.put("replies", affair.getReplies());
		values.put("last_reply_rid", affair.getLastRepliedId());
		values.put("mnames", affair.getMemberNames());
		values.put("status", affair.getRead());
		values.put("top", affair.getTop());
		values.put("sent", affair.getSend());
		values.put("location", affair.getLocation());
		long aid = db.insert(TABLE_NAME, null, values);
		return aid;
	}

	@Override
	public int getTotalNumber() {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
			// wait until no thread holds the database lock
			while(db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()){
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		int total = 0;
		Cursor cursor = db.query(TABLE_NAME, null, null, null, null, null,
				null);
		if (cursor != null) {
			total = cursor.getCount();
		}
		closeCursor(cursor);
		return total;
	}

	@Override
	public ArrayList<Affair> getAffairsByDate(long startdate, long enddate) {
		ArrayList<Affair> infos = null;
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		// abs() lets all-day rows, whose times are stored negative, be compared on the same scale
		// as the range.
		String sql = "select aid,title,starttime,endtime from " + TABLE_NAME
				+ " where type = 2 and status==2 and (sent=2 or sent=3) and  (abs(starttime)  < " + enddate
				+ " and abs(endtime) >" + startdate + ")order by starttime asc ";
		Cursor cursor = db.rawQuery(sql, null);
		if (cursor != null) {
			infos = new ArrayList<Affair>();
			while (cursor.moveToNext()) {
				Affair affair = new Affair();
				affair.setAid(cursor.getInt(0));
				affair.setTitle(cursor.getString(1));
				affair.setStarttimeLong(cursor.getLong(2));
				affair.setEndtimeLong(cursor.getLong(3));
				// a negative start time marks an all-day affair
				if (affair.getStarttimeLong() < 0){
					affair.setAllDay(true);
					startdate = affair.getStarttimeLong();
					affair.setStarttimeLong(startdate);
					enddate = affair.getEndtimeLong();
					affair.setEndtimeLong(enddate);
				}
				infos.add(affair);
			}
		}
		closeCursor(cursor);
		return infos;
	}

	@Override
	public ArrayList<Affair> getAffairs(int start, int counts, String condition,long affairId,int direction) {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		// Polls every 10 ms until the database is not reported as locked, as getTotalNumber does.
		while(db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()){
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		ArrayList<Affair> infos = new ArrayList<Affair>();
		String sql = null;
		String[] parameters = null;
		if (!Strings.isNullOrEmpty(condition)) {
			sql = "select t.* from "+ TABLE_NAME+" t left join  "+TABLE_ATTACH_NAME+" a on t.[aid] = a.[aid]  " +
					"where  (t.[title] like ? or t.[mnames] like ? or t.[user_name] like ? or a.[filename] like ? ) " +
					"order by modified desc";
			// The same %text% pattern fills all four placeholders.
			parameters = new String[] { "%" + condition + "%",
					"%" + condition + "%","%" + condition + "%",
					"%" + condition + "%"};
		}else{
			// pinned affairs sort by their top time, the rest by modification time
			sql = "select a.*, case (a.top > 0 and a.top < a.modified) when 0  then a.top else a.modified end  as top1  from " + TABLE_NAME
					+ " as a  order by top1 desc, a.modified desc  limit ? offset ?";
			parameters = new String[] { String.valueOf(counts),
					String.valueOf(start), };
		}

		Cursor cursor = db.rawQuery(sql, parameters);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Affair affair = setAffairData(db,cursor,true);
				// The left join yields one row per matching attachment, so one affair can appear
				// more than once; contains() drops repeats as far as Affair's equality treats them
				// as the same.
				if(!infos.contains(affair)){
					infos.add(affair);
				}
			}
			this.closeCursor(cursor);
		}
		return infos;
	}

	@Override
	public int updateAffair(Affair affair) {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		ContentValues values = new ContentValues();
		switch (affair.getType()) {
		case 1: {
					values.put("endtime", affair.getEndtimeLong());
					values.put("completed", affair.getCompleted());
					break;
				}
		case 2: {
					values.put("starttime", affair.getStarttimeLong());
					values.put("location", affair.getLocation());
					values.put("endtime", affair.getEndtimeLong());
					values.put("completed", affair.getCompleted());
					values.put("reminder", affair.getReminder());
					break;
				}
		}
		values.put("title", affair.getTitle());
		values.put("members",affair.getMembers());
		values.put("mnames", affair.getMemberNames());
		values.put("modified", affair.getModifiedLong());
		int code = db.update(TABLE_NAME, values, "aid=?",
				new String[] { String.valueOf(affair.getAid()) });
		return code;
	}
	
	@Override
	public int setTopAffair(long aId, long time) {
		SQLiteDatabase db = affairHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("top", time);
		int code = db.update(TABLE_NAME, values, "aid=?",
				new String[] { String.valueOf(aId) });
		return code;
	}

	@Override
	public void deleteAffair(long aId) {
		SQLiteDatabase db = affairHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			db.delete(TABLE_NAME, "aid=?", new String[] { String.valueOf(aId) });
			db.delete("members",
					"aid=?", new String[] { String
							.valueOf(aId) });
			db.delete(TABLE_REPLY_NAME,
					"aid=?", new String[] { String
							.valueOf(aId) });
			db.delete(TABLE_ATTACH_NAME,
					"aid=?", new String[] { String
							.valueOf(aId) });
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
		db.close();
	}

	@Override
	public ArrayList<Affair> getAffairsByRemind(long startdate) {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
			while(db.isDbLockedByOtherThreads() || db.isDbLockedByCurrentThread()){
				try {
					Thread.sleep(10);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			ArrayList<Affair> infos = new ArrayList<Affair>();
			// The reminder filter skips both an empty string and an empty JSON-style list "[]".
			String sql = "select aid, title,content,starttime,reminder,location from " + TABLE_NAME + " where type ='2'"
						+ "and abs(starttime) >= " + startdate + " and reminder !='[]'and reminder !='' and status ==2 ";
			Cursor cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					Affair affair = new Affair();
					affair.setAid(cursor.getInt(0));
					affair.setTitle(cursor.getString(1));
					affair.setContent(cursor.getString(2));
					affair.setStarttimeLong(cursor.getLong(3));
					if (affair.getStarttimeLong() < 0){
						affair.setAllDay(true);
						startdate = affair.getStarttimeLong();
						affair.setStarttimeLong(startdate);
					}
					affair.setReminder(cursor.getString(4));
					affair.setLocation(cursor.getString(5));
					infos.add(affair);
				}
			}
			closeCursor(cursor);
			return infos;
	}

	private void closeCursor(Cursor cursor) {
		if (cursor != null)
			cursor.close();
	}

	@Override
	public Affair getAffairsByAid(int aid) {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		String sqlStr = "select * from " + TABLE_NAME + " where aid=?";
		String[] parameter = { String.valueOf(aid) };
		Cursor cursor = db.rawQuery(sqlStr, parameter);
		Affair affair = null;
		if (cursor != null) {
			if (cursor.moveToFirst())
				affair = setAffairData(db,cursor,false);
		}
		closeCursor(cursor);
		return affair;
	}
	
	/**
	 * Columns are read by name, so this works for both select * and the select a.*, top1 form used
	 * in getAffairs. notInDetail is true for list rows, which then carry the latest reply's
	 * content, time, author and read/sent flags.
	 */
	private Affair setAffairData(SQLiteDatabase db,Cursor cursor,boolean notInDetail){
		Affair affair = new Affair();
		affair.setAid(cursor.getInt(cursor
				.getColumnIndex("aid")));
		affair.setAffairId(cursor.getLong(cursor
				.getColumnIndex("affair_id")));
		affair.setTitle(cursor.getString(cursor
				.getColumnIndex("title")));
		affair.setContent(cursor.getString(cursor
				.getColumnIndex("content")));
		affair.setKeywords(cursor.getString(cursor
				.getColumnIndex("keywords")));
		affair.setType(cursor.getInt(cursor
				.getColumnIndex("type")));
		long starttime = cursor.getLong(cursor
				.getColumnIndex("starttime"));
		long endTime = cursor.getLong(cursor
				.getColumnIndex("endtime"));
		affair.setCompleted(cursor.getInt(cursor
				.getColumnIndex("completed")));
		affair.setReminder(cursor.getString(cursor
				.getColumnIndex("reminder")));
		affair.setAcceptors(cursor.getInt(cursor
				.getColumnIndex("acceptors")));
		affair.setMembers(cursor.getInt(cursor
				.getColumnIndex("members")));
		affair.setPublishedLong(cursor.getLong(cursor
				.getColumnIndex("published")));
		affair.setModifiedLong(cursor.getLong(cursor
				.getColumnIndex("modified")));
		affair.setUserId(cursor.getInt(cursor
				.getColumnIndex("user_id")));
		// Unlike the date queries, an affair counts as all-day here only when both start and end
		// are negative.
		if (starttime <0 && endTime < 0)
			affair.setAllDay(true);
		else {
			affair.setAllDay(false);
		}
	affair.setEndtimeLong(endTime);
	affair.setStarttimeLong(starttime);
		affair.getUserId();
		affair.setUsername(cursor.getString(cursor
				.getColumnIndex("user_name")));
		affair.setRead(cursor.getInt(cursor
				.getColumnIndex("status")));
		affair.setAttachments(cursor.getInt(cursor
				.getColumnIndex("attachments")));
		affair.setReplies(cursor.getInt(cursor
				.getColumnIndex("replies")));
		affair.setLastRepliedId(cursor.getInt(cursor
				.getColumnIndex("last_reply_rid")));
		affair.setMemberNames(cursor.getString(cursor
				.getColumnIndex("mnames")));
		affair.setTop(cursor.getLong(cursor
				.getColumnIndex("top")));
		affair.setSend(cursor.getInt(cursor
				.getColumnIndex("sent")));
		affair.setLocation(cursor.getString(cursor.getColumnIndex("location")));
		affair.setNotReadCount(cursor.getInt(cursor.getColumnIndex("unread_num")));
		// list entries also carry the latest reply
		if (notInDetail) {
			try {
				// The reply lookup runs while AffairsManager's lock is held; finally releases it
				// even when the query throws.
				AffairsManager.getInstance().dbLock();
				// The reply is matched by aid and the stored last_reply_rid; when none matches,
				// the reply fields keep their defaults.
				Cursor replyC = db.rawQuery("select content,attachments,replyed,user_name,read,sent from " + TABLE_REPLY_NAME
								+ " where aid = ? and rid=? ",
						new String[]{String.valueOf(affair.getAid()),
								String.valueOf(affair.getLastRepliedId())});
				if (replyC != null) {
					if (replyC.moveToFirst()) {
						affair.setLastRepliedContent(replyC.getString(0));
						affair.setRepliedAttachmentCount(replyC.getInt(1));
						affair.setLastRepliedTime(replyC.getLong(2));
						affair.setLastRepliedName(replyC.getString(3));
						affair.replyRead = replyC.getInt(4);
						affair.replySent = replyC.getInt(5);
					}
				}
				this.closeCursor(replyC);
			}finally {
				AffairsManager.getInstance().dbUnLock();
			}

		}
		return affair;
	}
	
	@Override
	public long updateLastReplyId(long rid,long aid){
		SQLiteDatabase db = affairHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("last_reply_rid", rid);
		int code = db.update(TABLE_NAME, values, "aid=?",
				new String[] { String.valueOf(aid) });
		db.close();
		return code;
	}
	
	@Override
	public long getScheduleCounts(long startdate,long enddate){
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		String sql = "select count(1) from " + TABLE_NAME
				+ " where type = 2 and status ==2 and  (abs(starttime)  < " + enddate
		+ " and abs(endtime) >" + startdate + ")"; 
		Cursor cursor = db.rawQuery(sql,null);
		long count = 0;
		if (cursor != null) {
			if (cursor.moveToFirst()) {
					count = cursor.getLong(0);
			}
		}
		closeCursor(cursor);
		return count;
	}

	@Override
	public int updateAffairStatu(long aid,int read) {
		SQLiteDatabase db = affairHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("status", read);
		int code = db.update(TABLE_NAME, values, "aid=?",
				new String[]{String.valueOf(aid)});
		db.close();
		return code;
	}
	
	@Override
	public int getUnreadCount() {
		Cursor cursor = affairHelper.getReadableDatabase()
				.rawQuery("select unread_num,status from affairs  where status =0 or unread_num>0 ", null);
		int count = 0;
		if (cursor != null) {
			try {	
				while(cursor.moveToNext()){
					// an unread affair counts once, plus its unread replies
					if (cursor.getInt(1) == 0)
						count ++;
					count = count +cursor.getInt(0);
				}
			} catch (Exception e) {
			} finally {
				closeCursor(cursor);
			}
		}

		return count;
	}
	
	@Override
	public long getMaxStarttime(long startTime){
		long startSec = startTime / 1000;
		long endSec = startSec + 86400;
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		long time = 0 ;
		String sql = "select max(starttime) from " + TABLE_NAME
				+ " where type = 2 and status ==2 and sent>1 and  starttime  > " + startSec+" and endtime <"+endSec; 
		Cursor cursor = db.rawQuery(sql,null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				// max() always returns one row; it is NULL when nothing matches, and getLong then
				// reads it as 0.
				time = cursor.getLong(0);
			}
		}
		closeCursor(cursor);
		return time;
	}
}
