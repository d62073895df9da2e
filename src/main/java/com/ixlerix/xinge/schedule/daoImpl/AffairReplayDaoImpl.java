/*
 * Reads and writes schedule replies in the replies table and the attachments linked to each reply,
 * in the affair database opened for the current user id. The constructor fills the static user id
 * on first use and opens the helper for it. Each reply read goes through setInfo, which maps the
 * row by column name and then runs one extra query on the attachments table to attach the reply's
 * files, splitting out image files. Listing queries hide drafts, which are rows with sent equal to
 * 0, and empty replies; the draft is read separately by getDraftReplyByaid.
 */
package com.ixlerix.xinge.schedule.daoImpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.common.utils.ImageUtils;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.dao.AffairReplayDao;
import com.ixlerix.xinge.schedule.db.AffairDBOpenHelper;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.model.AffairReply2;
import com.ixlerix.xinge.schedule.utils.Utils;

import java.util.ArrayList;

public class AffairReplayDaoImpl implements AffairReplayDao {

	private static final String TAG = "AffairReplayDao";
	private AffairDBOpenHelper affairHelper;
	private String TABLE_REPLY_NAME = "replies";
	private String TABLE_NAME = "attachments";

	public AffairReplayDaoImpl(Context context) {
		if (GlobalParamers.userId == 0) {
			GlobalParamers.userId = UserInfoManger.getUserInfo(context);
		}
		this.affairHelper = AffairDBOpenHelper.getInstance(context,
				GlobalParamers.userId);
	}

	/**
	 * 向数据库的replies表中添加日程一条回复
	 * 
	 * @param reply
	 */
	@Override
	public long addAffairReply(AffairReply2 reply) {
		SQLiteDatabase db = affairHelper.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(ReplyColumns.AID, reply.getaId());
		values.put(ReplyColumns.REPLY_ID, reply.getReplyId());
		values.put(ReplyColumns.CONTENT, reply.getContent());
		values.put(ReplyColumns.FLAG, reply.getFlag());
		values.put(ReplyColumns.REPLYED, reply.getReplyTime());
		values.put(ReplyColumns.USER_ID, reply.getUserId());
		values.put(ReplyColumns.USER_NAME, reply.getUsername());
		values.put(ReplyColumns.ATTACHMENTS, reply.getAttachments());
		values.put(ReplyColumns.READ, reply.getRead());
		values.put(ReplyColumns.SENT, reply.getSent());
		// rid is not put into the values; the returned value is the new row id from insert, or -1
		// when the insert fails.
		long rid = db.insert(TABLE_REPLY_NAME, null, values);
		return rid;
	}

	@Override
	public ArrayList<AffairReply2> findReplyByAffairId(long aid, int offset,
			long rid, int pageType) {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		ArrayList<AffairReply2> replys = new ArrayList<AffairReply2>();
		Cursor cursor;
		String sql;
		// All three queries keep only sent replies that have text or a nonzero attachment count.
		// pageType 1 returns pages of 20, newest first: offset 40 yields the 41st to 60th replies.
		if (pageType == 1) {// 分页：每次20条
			sql = "select * from "
					+ TABLE_REPLY_NAME
					+ " where aid=? and (length(content) != 0 or attachments !=0) and sent!=0 order by replyed desc limit 20 offset ?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(aid),
					String.valueOf(offset) });

		} else if (pageType == 3) {// 回复时间之后的回复
			// pageType 3 reads the rid argument as a reply time and returns every reply newer than
			// it.
			sql = "select * from "
					+ TABLE_REPLY_NAME
					+ " where aid=? and replyed>? and (length(content) != 0 or attachments !=0) and sent!=0 order by replyed desc ";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(aid),
					String.valueOf(rid) });
		} else { // rid之后的回复
			// Any other pageType treats rid as a row id and returns replies whose rid is above it,
			// still ordered by reply time.
			sql = "select * from "
					+ TABLE_REPLY_NAME
					+ " where aid=? and rid>? and (length(content) != 0 or attachments !=0) and sent!=0  order by replyed desc ";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(aid),
					String.valueOf(rid) });
		}
		if (cursor != null) {
			try {
				while (cursor.moveToNext()) {
					AffairReply2 reply = setInfo(cursor, db);
					replys.add(reply);
				}
			} catch (Exception e) {
				// On an error the replies read so far are returned; the finally block still closes
				// the cursor before that return completes.
				return replys;
			} finally {
				closeCursor(cursor);
			}
		} else {
			closeCursor(cursor);
		}
		return replys;

	}

	/**
	 * 获得草稿，sent=0采用此方法 如果获得的sent==0 则说明是草稿，草稿的状态为sent==0
	 * */
	public AffairReply2 getDraftReplyByaid(int aid) {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		AffairReply2 reply = null;
		// Drafts are the rows with sent equal to 0; only the first one the query returns is used,
		// and null means the affair has no draft.
		String selection = "aid=?  and sent==0 ";
		String selectionArgs[] = { aid + "" };
		Cursor cursor = db.query(TABLE_REPLY_NAME, null, selection,
				selectionArgs, null, null, null);
		if (cursor != null && cursor.moveToNext()) {
			reply = setInfo(cursor, db);
		} else {
			closeCursor(cursor);
			return null;
		}
		closeCursor(cursor);
		return reply;
	}

	/**
	 * Fields are read by column name, so the order of columns in the replies table does not
	 * matter; the open database is passed in for the attachment query.
	 */
	private AffairReply2 setInfo(Cursor cursor, SQLiteDatabase db) {
		AffairReply2 reply = new AffairReply2();
		reply.setrId(cursor.getInt(cursor.getColumnIndex(ReplyColumns.RID)));
		reply.setaId(cursor.getInt(cursor.getColumnIndex(ReplyColumns.AID)));
		reply.setReplyId(cursor.getInt(cursor
				.getColumnIndex(ReplyColumns.REPLY_ID)));
		reply.setContent(cursor.getString(cursor
				.getColumnIndex(ReplyColumns.CONTENT)));
		reply.setFlag(cursor.getInt(cursor.getColumnIndex(ReplyColumns.FLAG)));
		reply.setReplyTime(cursor.getLong(cursor
				.getColumnIndex(ReplyColumns.REPLYED)));
		reply.setUserId(cursor.getInt(cursor
				.getColumnIndex(ReplyColumns.USER_ID)));
		reply.setUsername(cursor.getString(cursor
				.getColumnIndex(ReplyColumns.USER_NAME)));
		reply.setAttachments(cursor.getInt(cursor
				.getColumnIndex(ReplyColumns.ATTACHMENTS)));
		reply.setRead(cursor.getInt(cursor.getColumnIndex(ReplyColumns.READ)));
		reply.setSent(cursor.getInt(cursor.getColumnIndex(ReplyColumns.SENT)));
		//从attachment找附件
		Cursor mCursor = db.query(TABLE_NAME, null, "rid=? and aid="+reply.getaId(),
				new String[] { String.valueOf(reply.getrId()) }, null, null,
				"attid ASC");
		// Attachments are matched on both rid and aid and ordered by attid ascending; image files
		// go into imageList as well as into the full attachmentList, so each image appears in
		// both.
		if (mCursor != null) {
			ArrayList<AffairAttachment> attachments = new ArrayList<AffairAttachment>();
			ArrayList<AffairAttachment> imgsAttachments = new ArrayList<AffairAttachment>();
			while (mCursor.moveToNext()) {
				AffairAttachment attachment = getAttach(mCursor);
				attachments.add(attachment);
				if (ImageUtils.isImages(attachment.getFiletype())) {
					imgsAttachments.add(attachment);
				}
			}
			reply.attachmentList = attachments;
			reply.imageList = imgsAttachments;
			closeCursor(mCursor);
		}
		return reply;
	}

	private void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public int getTotalNumber(int aid) {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		int count = 0;
		String selection = "aid=?";
		// Unlike the listing queries, this count filters on aid only, so drafts and empty replies
		// are included.
		String columns[] = { " count(rid)" };
		String selections[] = { aid + "" };
		Cursor cursor = db.query(TABLE_REPLY_NAME, columns, selection,
				selections, null, null, null);
		if (cursor != null & cursor.moveToNext()) {
			count = cursor.getInt(0);
		}
		Logger.iForSchedule("z----r schreplycount=" + count);
		closeCursor(cursor);
		return count;
	}

	private AffairAttachment getAttach(Cursor cursor) {
		AffairAttachment af = new AffairAttachment();
		af.setAttid(cursor.getInt(cursor.getColumnIndex(AttachmentColumns.ATTID)));
		af.setaId(cursor.getInt(cursor.getColumnIndex(AttachmentColumns.AID)));
		af.setrId(cursor.getInt((cursor.getColumnIndex(AttachmentColumns.RID))));
		af.setFileId(cursor
				.getString(cursor.getColumnIndex(AttachmentColumns.FILEID)));
		af.setFilename(cursor.getString(cursor
				.getColumnIndex(AttachmentColumns.FILENAME)));
		af.setFilesize(cursor.getInt(cursor.getColumnIndex(AttachmentColumns.FILESIZE)));
		af.setFileurl(cursor.getString(cursor
				.getColumnIndex(AttachmentColumns.FILEURL)));
		af.setFiletype(cursor.getString(cursor
				.getColumnIndex(AttachmentColumns.FILETYPE)));
		af.setStatus(cursor.getInt(cursor.getColumnIndex(AttachmentColumns.STATUS)));
		af.setTransBytes(cursor.getInt(cursor.getColumnIndex(AttachmentColumns.TRANSBYTES)));
		af.setUpTimeLong(cursor.getLong(cursor
				.getColumnIndex(AttachmentColumns.UPTIME)));
		af.setUserId(cursor.getLong(cursor
				.getColumnIndex(AttachmentColumns.USER_ID)));
		af.setUserName(cursor.getString(cursor
				.getColumnIndex(AttachmentColumns.USER_NAME)));
		af.setDlTimeLong(cursor.getLong(cursor
				.getColumnIndex(AttachmentColumns.DLTIME)));
		af.setDlPath(cursor.getString(cursor
				.getColumnIndex(AttachmentColumns.DLPATH)));
		af.setThumbnail(cursor.getString(cursor
				.getColumnIndex(AttachmentColumns.THUMBNAIL)));
		// The thumbnail url is not read from a column; it is built by Utils.getThumbUrl from the
		// attachment's tranid and the global user id and token.
		af.setThumbUrl(Utils.getThumbUrl(af.getTranid(),
				GlobalParamers.userId, GlobalParamers.Token, null));
		af.setExtime(cursor.getLong(cursor
				.getColumnIndex(AttachmentColumns.EXTIME)));
		return af;
	}

	@Override
	public AffairReply2 getReplyByRid(int aid, int rid) {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		AffairReply2 reply = null;
		String sql = "select * from "
				+ TABLE_REPLY_NAME
				+ " where aid=? and rid=? ";
		Cursor cursor = db.rawQuery(
				sql,
				new String[] { String.valueOf(aid), String.valueOf(rid) });
		// Returns null when no reply has this aid and rid.
		if (cursor != null && cursor.moveToNext()) {
			reply = setInfo(cursor, db);
		}
		closeCursor(cursor);
		return reply;
	}

	@Override
	public void deletReply(int aid, int rid) {
		SQLiteDatabase db = affairHelper.getWritableDatabase();
		// Only the reply row is removed; its rows in the attachments table are left as they are.
		db.delete(TABLE_REPLY_NAME,
				ReplyColumns.AID + "=?" + " and " + ReplyColumns.RID + "=?",
				new String[] { aid + "", rid + "" });
	}

}
