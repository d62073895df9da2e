/*
 * Stores and loads affair replies from the replies table of the per-user AffairDatabase, together
 * with their rows from the attachments table. Like the member DAO, the constructor resolves
 * ScheduleState.affairCount before it chooses the database instance. Every reply row read here
 * goes through buildReply. That method runs a second query on the same open database for the
 * reply's attachments and, via buildAttachment, copies image files into a separate list. Sent
 * replies are listed by findReplyByAffairId, either in pages or after a marker, while a row with
 * sent 0 is read back as a draft.
 */
package com.ixlerix.xinge.schedule.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.db.AffairDatabase;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.model.AffairReply2;

import java.util.ArrayList;

/**
 * Description 回复的数据库访问类
 */
public class ReplyDao {

	private AffairDatabase dbHelper;
	private String replyTable = "replies";
	private String attachmentTable = "attachments";

	public ReplyDao(Context context) {
		super();
		if (ScheduleState.affairCount == 0) {
			ScheduleState.affairCount = UserInfoManger.getUserInfo(context);
		}
		this.dbHelper = AffairDatabase.getInstance(context,
				ScheduleState.affairCount);
	}

	/**
	 * 根据cursor构建回复及其附件
	 * 
	 * @param cursor
	 * @param db
	 */
	private AffairReply2 buildReply(Cursor cursor, SQLiteDatabase db) {
		AffairReply2 affairReply = new AffairReply2();
		affairReply.setrId(cursor.getInt(cursor.getColumnIndex("rid")));
		affairReply.setaId(cursor.getInt(cursor.getColumnIndex("aid")));
		affairReply.setReplyId(cursor.getInt(cursor.getColumnIndex("reply_id")));
		affairReply.setContent(cursor.getString(cursor.getColumnIndex("content")));
		affairReply.setFlag(cursor.getInt(cursor.getColumnIndex("flag")));
		affairReply.setReplyTime(cursor.getLong(cursor.getColumnIndex("replyed")));
		affairReply.setUserId(cursor.getInt(cursor.getColumnIndex("user_id")));
		affairReply.setUsername(cursor.getString(cursor.getColumnIndex("user_name")));
		affairReply.setAttachments(cursor.getInt(cursor.getColumnIndex("attachments")));
		affairReply.setRead(cursor.getInt(cursor.getColumnIndex("read")));
		affairReply.setSent(cursor.getInt(cursor.getColumnIndex("sent")));
		// Attachment rows are matched on both rid and aid of the reply and returned in ascending
		// attid order.
		Cursor AttmerdCursor = db.query(attachmentTable, null,"rid=? and aid="
				+ affairReply.getaId(), new String[] { String.valueOf(affairReply.getrId()) }, null,
				null, "attid ASC");
		if (AttmerdCursor != null) {
			ArrayList<AffairAttachment> attachments = new ArrayList<AffairAttachment>();
			ArrayList<AffairAttachment> imageAttachments = new ArrayList<AffairAttachment>();

			while (AttmerdCursor.moveToNext()) {
				AffairAttachment attachment = buildAttachment(AttmerdCursor);
				attachments.add(attachment);
				// An image attachment goes into both lists, so attachmentList holds every
				// attachment and imageList holds only the images.
				if (ImageUtils.isImages(attachment.getFiletype())) {
					imageAttachments.add(attachment);
				}
			}
			affairReply.attachmentList = attachments;
			affairReply.imageList = imageAttachments;
			closeCursor(AttmerdCursor);
		}
		return affairReply;
	}

	/**
	 * Accepts null so callers can close a cursor without checking whether the query returned one.
	 */
	private void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	private AffairAttachment buildAttachment(Cursor cursor) {
		AffairAttachment affairAttachment = new AffairAttachment();
		affairAttachment.setAttid(cursor.getInt(cursor
				.getColumnIndex("attid")));
		affairAttachment.setaId(cursor.getInt(cursor.getColumnIndex("aid")));
		affairAttachment.setrId(cursor.getInt(cursor.getColumnIndex("rid")));
		affairAttachment.setFileId(cursor.getString(cursor
				.getColumnIndex("fileid")));
		affairAttachment.setFilename(cursor.getString(cursor
				.getColumnIndex("filename")));
		affairAttachment.setFilesize(cursor.getInt(cursor
				.getColumnIndex("filesize")));
		affairAttachment.setFileurl(cursor.getString(cursor
				.getColumnIndex("fileurl")));
		affairAttachment.setFiletype(cursor.getString(cursor
				.getColumnIndex("filetype")));
		affairAttachment.setStatus(cursor.getInt(cursor
				.getColumnIndex("status")));
		affairAttachment.setTransBytes(cursor.getInt(cursor
				.getColumnIndex("transbytes")));
		affairAttachment.setUpTimeLong(cursor.getLong(cursor
				.getColumnIndex("uptime")));
		affairAttachment.setUserId(cursor.getLong(cursor
				.getColumnIndex("user_id")));
		affairAttachment.setUserName(cursor.getString(cursor
				.getColumnIndex("user_name")));
		affairAttachment.setDlTimeLong(cursor.getLong(cursor
				.getColumnIndex("dltime")));
		affairAttachment.setDlPath(cursor.getString(cursor
				.getColumnIndex("dlpath")));
		affairAttachment.setThumbnail(cursor.getString(cursor
				.getColumnIndex("thumbnail")));
		// The thumbnail URL is not read from a column. It is computed from the attachment's tranid
		// together with ScheduleState.affairCount and ScheduleState.currentTopicId.
		affairAttachment.setThumbUrl(ScheduleTextUtils.getThumbUrl(affairAttachment.getTranid(), ScheduleState.affairCount,ScheduleState.currentTopicId, null));
		affairAttachment.setExtime(cursor.getLong(cursor
				.getColumnIndex("extime")));
		return affairAttachment;
	}

	/**
	 * 添加回复
	 * 
	 * @param affairReply
	 * @return 新插入行的id
	 */
	public long addAffairReply(AffairReply2 affairReply) {
		long code=0;
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("aid", affairReply.getaId());
		values.put("reply_id", affairReply.getReplyId());
		values.put("content", affairReply.getContent());
		values.put("flag", affairReply.getFlag());
		values.put("replyed", affairReply.getReplyTime());
		values.put("user_id", affairReply.getUserId());
		values.put("user_name", affairReply.getUsername());
		values.put("attachments", affairReply.getAttachments());
		values.put("read", affairReply.getRead());
		values.put("sent", affairReply.getSent());
		// Returns the row id given by SQLiteDatabase.insert, or -1 when the insert fails; rid is
		// not among the values put.
		code=db.insert(replyTable, null, values);

		return code;
	}
	

	/**
	 * 删除回复
	 */


	public void deletReply(int aid,int rid){
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		
		// Only rows matching both the affair id and the reply id are removed.
		db.delete(replyTable, "aid=? and rid=?", new String[]{String.valueOf(aid),String.valueOf(rid)});
		
	}
	
	/**
	 * 根据 source aid获得回复
	 */
	public ArrayList<AffairReply2> findReplyByAffairId(long aid,
			int offset, long maxId, int maxOrMin) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		String sql;
		String[] selectionArgs;

		// maxOrMin selects the mode. A value of 1 pages 20 rows by offset, 3 returns rows whose
		// replyed value is greater than maxId, and any other value returns rows whose rid is
		// greater than maxId. Each mode skips rows with sent 0 and rows with neither text nor
		// attachments, and lists the newest first. Example: offset 40 in mode 1 returns the third
		// page of 20.
		if (maxOrMin == 1) {
			sql = "select * from " + replyTable
					+ " where aid=? and (length(content) != 0 or attachments !=0) and sent!=0 order by replyed desc limit 20 offset ?";
			selectionArgs = new String[] { String.valueOf(aid), String.valueOf(offset) };
		} else if (maxOrMin == 3) {
			 sql = "select * from " + replyTable
			 + " where aid=? and replyed>? and (length(content) != 0 or attachments !=0) and sent!=0 order by replyed desc ";
			 selectionArgs = new String[] { String.valueOf(aid), String.valueOf(maxId) };
		} else {
			 sql = "select * from " + replyTable
			 + " where aid=? and rid>? and (length(content) != 0 or attachments !=0) and sent!=0  order by replyed desc ";
			 selectionArgs = new String[] { String.valueOf(aid), String.valueOf(maxId) };
		}
		Cursor cursor = db.rawQuery(sql, selectionArgs);
		ArrayList<AffairReply2> replyList = new ArrayList<AffairReply2>();

		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					replyList.add(buildReply(cursor, db));
				}
			} catch (Exception e) {
				// On an error the rows built so far are returned, and the finally block still
				// closes the cursor.
				return replyList;
			} finally {
				closeCursor(cursor);
			}
		}else{
			closeCursor(cursor);
		}

		
		return replyList;
	}

	/**
	 * 根据事务ID获取未发送的草稿回复
	 * 
	 * @param aid
	 */
	public AffairReply2 getDraftReplyByaid(int aid) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		AffairReply2 affairReply = null;
		// Only the first unsent row for the affair is built; null is returned when there is none.
		Cursor cursor = db.query(replyTable, null, "aid=?  and sent==0 ",
				new String[] { String.valueOf(aid) }, null, null, null);
		if (cursor != null ) {
			if (cursor.moveToNext()) {
				affairReply = buildReply(cursor, db);
			}
			closeCursor(cursor);
		}
		
		return affairReply;
	}

	/**
	 * 根据回复ID获取回复
	 * 
	 * @param rId
	 * @param aId
	 */
	public AffairReply2 getReplyByRid(int rId, int aId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		AffairReply2 affairReply = null;
		String sql = "select * from " + replyTable
				+ " where aid=? and rid=? ";
		String[] selectionArgs = { String.valueOf(aId), String.valueOf(rId) };
		// null is returned when no reply has this aid and rid pair.
		Cursor cursor = db.rawQuery(sql, selectionArgs);

		if (cursor != null) {
			if (cursor.moveToNext()) {
				affairReply = buildReply(cursor, db);				
			}
		}

		closeCursor(cursor);
		return affairReply;
	}

	/**
	 * 获取回复的个数
	 * 
	 * @param aId
	 */
	public int getTotalNumber(int aId) {
		SQLiteDatabase db = dbHelper.getReadableDatabase();
		int count = 0;
		// Every reply row of the affair is counted, drafts and empty replies included, unlike the
		// filtered list queries.
		Cursor cursor = db.query(replyTable, new String[] { " count(rid)" },
				"aid=?", new String[] { String.valueOf(aId) }, null, null,
				null);
		if (cursor != null & cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		Logger.iForSchedule("z" + "----r schreplycount=" + count);
		closeCursor(cursor);
		return count;
	}

}
