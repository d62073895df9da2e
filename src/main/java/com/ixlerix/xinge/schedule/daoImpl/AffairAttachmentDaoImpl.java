/*
 * Reads and writes affair attachment rows in the attachments table of a per-user SQLite database
 * opened through AffairDBOpenHelper. The constructor picks the database by the global user id,
 * loading that id first if it is still 0. Inserts pass every field as a bound query argument.
 * Every read path turns cursor rows into AffairAttachment objects through getAttach, which also
 * derives the display name from the local download path.
 */
package com.ixlerix.xinge.schedule.daoImpl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynovel.java.string.Common;
import com.ixlerix.xinge.common.utils.ImageUtils;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.dao.AffairAttachmentDao;
import com.ixlerix.xinge.schedule.db.AffairDBOpenHelper;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.utils.Utils;

import java.util.ArrayList;

public class AffairAttachmentDaoImpl implements AffairAttachmentDao {

	private String TABLE_NAME = "attachments";

	private AffairDBOpenHelper affairHelper;

	public AffairAttachmentDaoImpl(Context context) {
		// A user id of 0 means none is loaded yet, so it is fetched once and kept in the shared
		// GlobalParamers for later instances.
		if (GlobalParamers.userId == 0) {
			GlobalParamers.userId = UserInfoManger.getUserInfo(context);
		}
		affairHelper = AffairDBOpenHelper.getInstance(context,
				GlobalParamers.userId);
	}

	@Override
	public void addAffairAttachment(AffairAttachment attachment) {
		// The attid and extime columns are not in the insert list, so their values are left to the
		// table's defaults.
		SQLiteDatabase db = affairHelper.getWritableDatabase();
		// 添加附件到附件表中
		db.execSQL("insert into " + TABLE_NAME
				+ " (aid,rid,fileid,filename,filesize,fileurl,filetype,status,"
				+ "transbytes,uptime,user_id,user_name,dltime,dlpath,thumbnail) values("
				+ "?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[] {
				attachment.getaId(), attachment.getrId(),
				attachment.getFileId(), attachment.getFilename(),
				attachment.getFilesize(), attachment.getFileurl(),
				attachment.getFiletype(), attachment.getStatus(),
				attachment.getTransBytes(), attachment.getUpTimeLong(),
				attachment.getUserId(), attachment.getUserName(),
				attachment.getDlTimeLong(), attachment.getDlPath(),
				attachment.getThumbnail() });
	}

	@Override
	public ArrayList<AffairAttachment> findAttachmentByReplyId(int replyId,
			int aId) {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		String selection;
		String selectionArgs;
		Cursor cursor = null;
		ArrayList<AffairAttachment> attachments = null;
		// A reply id of 0 selects the affair's own attachments (rid=0) for that aid; any other
		// reply id matches on rid alone and ignores aId.
		if (replyId == 0) {
			selection = "aid=? and rid=0";
			selectionArgs = String.valueOf(aId);
		} else {
			selection = "rid=?";
			selectionArgs = String.valueOf(replyId);
		}
		cursor = db.query(TABLE_NAME, null, selection,
				new String[] { selectionArgs }, null, null, "attid ASC");
		// Returns null only if the query gives no cursor; when nothing matches, the result is an
		// empty list, and matches come in attid order.
		if (cursor != null) {
			attachments = new ArrayList<AffairAttachment>();
			while (cursor.moveToNext()) {
				AffairAttachment attachment = getAttach(cursor);
				attachments.add(attachment);
			}
			this.closeCursor(cursor);
		}
		return attachments;
	}

	private void closeCursor(Cursor cursor) {
		if (cursor != null) {
			cursor.close();
		}
	}

	@Override
	public AffairAttachment getAttchByReplyId(int replyId, int aId) {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		String selection;
		String selectionArgs;
		AffairAttachment attachment = null;
		Cursor cursor = null;
		// Same selection as findAttachmentByReplyId, except that a non-zero reply id is also
		// limited to the given aid, an int appended straight into the clause.
		if (replyId == 0) {
			selection = "aid=? and rid=0 ";
			selectionArgs = String.valueOf(aId);
		} else {
			selection = "rid=? and aid=" + aId;
			selectionArgs = String.valueOf(replyId);
		}
		cursor = db.query(TABLE_NAME, null, selection,
				new String[] { selectionArgs }, null, null, "dltime DESC");
		// Only the first row is read, which under dltime DESC is the most recently downloaded one;
		// the result is null when nothing matches.
		if (cursor != null && cursor.moveToNext()) {
			attachment = getAttach(cursor);
		}
		this.closeCursor(cursor);
		return attachment;
	}

	/**
	 * 根据附件id获取附件
	 * 
	 * @param attid
	 * @return
	 */
	@Override
	public AffairAttachment getAttchByAttid(int attid) {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		AffairAttachment attachment = null;
		Cursor cursor = null;
		cursor = db.query(TABLE_NAME, null, "attid=?",
				new String[] { String.valueOf(attid) }, null, null,
				"dltime DESC");
		// Only the first row matching attid is turned into an attachment; the result is null when
		// there is none.
		if (cursor != null && cursor.moveToNext()) {
			attachment = getAttach(cursor);
		}
		this.closeCursor(cursor);
		return attachment;
	}

	/**
	 * 获取所有status为1的附件，图片附件会设置缩略图路径
	 * 
	 * @return
	 */
	public ArrayList<AffairAttachment> getAllAttachment() {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		ArrayList<AffairAttachment> attachments = new ArrayList<AffairAttachment>();
		Cursor cursor = db.query(TABLE_NAME, null, "status=1", null, null,
				null, null);
		if (cursor != null) {
			// The list is also created before the query, so a null cursor still yields an empty
			// list rather than null.
			attachments = new ArrayList<AffairAttachment>();
			while (cursor.moveToNext()) {
				AffairAttachment attachment = getAttach(cursor);
				if (ImageUtils.isImages(attachment.getFiletype())) {
					attachment.setThumbIconPath();
				}
				attachments.add(attachment);
			}
			this.closeCursor(cursor);
		}
		return attachments;
	}

	private AffairAttachment getAttach(Cursor cursor) {
		AffairAttachment attachment = new AffairAttachment();
		attachment.setAttid(cursor.getInt(cursor.getColumnIndex("attid")));
		attachment.setaId(cursor.getInt(cursor.getColumnIndex(AffairColumns.AID)));
		attachment.setrId(cursor.getInt(cursor
				.getColumnIndex("rid")));
		attachment.setFileId(cursor.getString(cursor
				.getColumnIndex("fileid")));
		String path = cursor.getString(cursor
				.getColumnIndex("dlpath"));//获取本地路径
		// The display name is the last segment of dlpath when one is stored, so
		// /sdcard/x/report.pdf gives report.pdf. A path made only of slashes splits into an empty
		// array and, like a null or empty path, falls back to the filename column.
		if(!Common.isNullOrEmpty(path)){
			String[] name = path.split("/");
			if(name != null && name.length > 0){
				attachment.setFilename(name[name.length -1]);	
			}else{
				attachment.setFilename(cursor.getString(cursor
						.getColumnIndex("filename")));
			}
		}else{
			attachment.setFilename(cursor.getString(cursor
					.getColumnIndex("filename")));
		}
		attachment.setFilesize(cursor.getInt(cursor.getColumnIndex("filesize")));
		attachment.setFileurl(cursor.getString(cursor.getColumnIndex("fileurl")));
		attachment.setFiletype(cursor.getString(cursor
				.getColumnIndex("filetype")));
		attachment.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
		attachment.setTransBytes(cursor.getInt(cursor
				.getColumnIndex("transbytes")));
		attachment.setUpTimeLong(cursor.getLong(cursor
				.getColumnIndex("uptime")));
		attachment.setUserId(cursor.getLong(cursor
				.getColumnIndex("user_id")));
		attachment.setUserName(cursor.getString(cursor
				.getColumnIndex("user_name")));
		attachment.setDlTimeLong(cursor.getLong(cursor
				.getColumnIndex("dltime")));
		attachment.setDlPath(cursor.getString(cursor
				.getColumnIndex("dlpath")));
		attachment.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
		attachment.setExtime(cursor.getLong(cursor.getColumnIndex("extime")));
    	// The thumbnail URL is built from the global user id and token, so both should be set
    	// before rows are read.
    	attachment.setThumbUrl(Utils.getThumbUrl(attachment.getTranid(),
    			GlobalParamers.userId, GlobalParamers.Token, null));
		return attachment;
	}

}
