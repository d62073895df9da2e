/*
 * Stores and reads affair attachment rows in the SQLite table "attachments" through a helper
 * obtained for the current user id. The constructor resolves that id into the shared static
 * GlobalParamers.userId only while it is still zero, so later instances reuse it. Every read maps
 * cursor rows through getAttach, which also builds a thumbnail URL from global state. Lookups
 * treat reply id 0 as meaning attachments on the affair itself rather than on a reply.
 */
package com.ixlerix.xinge.affair.daoImpl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.dao.AffairAttachmentDao;
import com.ixlerix.xinge.affair.db.AffairDBOpenHelper;
import com.ixlerix.xinge.affair.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.utils.ImageUtils;
import com.ixlerix.xinge.schedule.utils.Utils;

import java.util.ArrayList;

public class AffairAttachmentDaoImpl implements AffairAttachmentDao {
	private String TABLE_NAME = "attachments";
	private AffairDBOpenHelper affairHelper;
	public AffairAttachmentDaoImpl(Context ctx){
		// Zero marks the id as unresolved; the result is kept in the shared static so later
		// constructions skip the lookup.
		if(GlobalParamers.userId == 0){
			GlobalParamers.userId = UserInfoManger.getInstance().getUserInfo(ctx);
		}
		this.affairHelper  = AffairDBOpenHelper.getInstance(ctx, GlobalParamers.userId);
	}
	@Override
	public void addAffairAttachment(AffairAttachment attach) {
		SQLiteDatabase db = affairHelper.getWritableDatabase();
		// Values are bound to the named columns in the order listed; columns not listed take their
		// defaults.
		db.execSQL("insert into "+ TABLE_NAME + "(aid,rid,fileid,filename,filesize,fileurl,filetype,status,transbytes,uptime,user_id,user_name,dltime,dlpath,thumbnail) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)", new Object[]{
				attach.getaId(), attach.getrId(), attach.getFileId(), attach.getFilename(),
				Long.valueOf(attach.getFilesize()), attach.getFileurl(), attach.getFiletype(), attach.getStatus(),
				attach.getTransBytes(), attach.getUpTimeLong(), attach.getUserId(), attach.getUserName(),
				attach.getDlTimeLong(), attach.getDlPath(), 
				attach.getThumbnail()
		});
	}
	/**
	 * Returns rows ordered by attid ascending. With replyId 0 it matches the affair's own
	 * attachments (aid = aId and rid = 0) by reusing replyId as the bound argument; otherwise it
	 * matches on rid alone and ignores aId. For example (0, 7) binds "7" against aid, while (3, 7)
	 * binds "3" against rid.
	 */
	@Override
	public ArrayList<AffairAttachment> findAttachmentByReplyId(int replyId, int aId) {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		Cursor cs = null;
		String rest;
		if(replyId == 0){
			rest = "aid=? and rid=0";
			replyId = aId;
		}else{
			rest = "rid=?";
		}
		cs = db.query(TABLE_NAME,
				null,
				rest,
				new String[]{String.valueOf(replyId)},
				null,
				null,
				"attid ASC");
		// The result stays null only when the query yields no cursor; no matching rows gives an
		// empty list.
		ArrayList<AffairAttachment> list = null;
		if (cs != null) {
			list = new ArrayList<AffairAttachment>();
			while (cs.moveToNext()) {
				AffairAttachment attach = getAttach(cs);
				list.add(attach);
			}
			closeCursor(cs);
		}
		return list;
	}

	/**
	 * Close the given cursor if available.
	 * 
	 * @param csr The cursor to close
	 */
	private void closeCursor(Cursor csr) {
		if (csr != null) {
			csr.close();
		}
	}
	/**
	 * Returns the first match by dltime descending, so the most recently downloaded row, or null
	 * when none match. Unlike findAttachmentByReplyId, a nonzero rid is also filtered by aid,
	 * which is concatenated into the SQL as an int rather than bound.
	 */
	@Override
	public AffairAttachment getAttchByReplyId(int rid, int aId) {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		Cursor cs = null;
		AffairAttachment attach = null;
		String rest = null;
		if (rid == 0) {
			rest = "aid=? and rid=0 ";
			rid = aId;
		} else {
			rest = "rid=? and aid" + "=" + aId;
		}
		cs = db.query(TABLE_NAME, null, rest, new String[] { String.valueOf(rid) }, null, null,
				"dltime DESC");

		if (cs != null && cs.moveToNext()) {
			attach = getAttach(cs);
		}
		// closeCursor tolerates null, so this also runs when the query returned no cursor.
		closeCursor(cs);
		return attach;
	}
	/**
	 * Returns null when no row has this attid; if several do, the one with the latest dltime is
	 * returned.
	 */
	@Override
	public AffairAttachment getAttchByAttid(int attid) {
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		Cursor cs = null;
		AffairAttachment attach = null;
		String rest = "attid=?";
		cs = db.query(TABLE_NAME, null, rest, new String[] { String.valueOf(attid) }, null, null,
				"dltime DESC");

		if (cs != null && cs.moveToNext()) {
			attach = getAttach(cs);
		}
		closeCursor(cs);
		return attach;
	}
	/**
	 * Lists every row whose status is 1, in no specified order, and sets the thumbnail icon path
	 * on image types as judged by ImageUtils. Unlike findAttachmentByReplyId it returns an empty
	 * list, never null, when the query yields no cursor.
	 */
	public ArrayList<AffairAttachment> getAllAttachment(){
		SQLiteDatabase db = affairHelper.getReadableDatabase();
		Cursor cs = null;
		ArrayList<AffairAttachment> list = new ArrayList<AffairAttachment>();
		String rest = "status=1";
		cs = db.query(TABLE_NAME, null, rest, null, null,
				null, null);
		if(cs!=null){
			list = new ArrayList<AffairAttachment>();
			while(cs.moveToNext()){
				AffairAttachment attach = getAttach(cs);
				if(ImageUtils.isImages(attach.getFiletype())){
					attach.setThumbIconPath();
				}
				list.add(attach);
			}
			closeCursor(cs);
		}
		
		return list;
	}
	/**
	 * Reads columns by name, so column order in the table does not matter. The cursor must be
	 * positioned on a row by the caller.
	 */
	private AffairAttachment getAttach(Cursor cs){
		AffairAttachment attach = new AffairAttachment();
		attach.setAttid(cs.getInt(cs.getColumnIndex("attid")));
		attach.setaId(cs.getInt(cs.getColumnIndex("aid")));
		attach.setrId(cs.getInt(cs.getColumnIndex("rid")));
		attach.setFileId(cs.getString(cs.getColumnIndex("fileid")));
		attach.setFilename(cs.getString(cs.getColumnIndex("filename")));
		attach.setFilesize(cs.getInt(cs.getColumnIndex("filesize")));
		attach.setFileurl(cs.getString(cs.getColumnIndex("fileurl")));
		attach.setFiletype(cs.getString(cs.getColumnIndex("filetype")));
		attach.setStatus(cs.getInt(cs.getColumnIndex("status")));
		attach.setTransBytes(cs.getInt(cs.getColumnIndex("transbytes")));
		attach.setUpTimeLong(cs.getLong(cs.getColumnIndex("uptime")));
		attach.setUserId(cs.getLong(cs.getColumnIndex("user_id")));
		attach.setUserName(cs.getString(cs.getColumnIndex("user_name")));
		attach.setDlTimeLong(cs.getLong(cs.getColumnIndex("dltime")));
		attach.setDlPath(cs.getString(cs.getColumnIndex("dlpath")));
		attach.setThumbnail(cs.getString(cs.getColumnIndex("thumbnail")));
		
		// extime is read here although addAffairAttachment never writes it, so its value comes
		// from the table itself.
		attach.setExtime(cs.getLong(cs.getColumnIndex("extime")));
		
		// Built from getTranid plus the global user id and token as they stand at read time, not
		// from stored columns.
		attach.setThumbUrl(Utils.getThumbUrl(attach.getTranid(), GlobalParamers.userId, GlobalParamers.Token, null));
		return attach;
	}
}
