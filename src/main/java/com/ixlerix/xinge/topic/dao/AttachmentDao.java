/*
 * Reads rows of the topic database's attachment table into AffairAttachment objects. getAttach
 * maps the row at the cursor's current position, and both query methods use it. One lists every
 * row with status 1 and deleting user 0, and the other fetches one row by server attachment id. A
 * null cursor gives an empty list from the first and null from the second.
 */
package com.ixlerix.xinge.topic.dao;

import android.content.Context;
import android.database.Cursor;

import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.topic.db.TopicDatabase;

import java.util.ArrayList;

public class AttachmentDao extends BaseDao{
	
	public AttachmentDao(Context context) {
		super(context, TopicDatabase.attachmentTable);
	}
	
	/**
	 * Expects the cursor to be on a row already, and it neither moves nor closes the cursor.
	 * Columns are looked up by name on every call.
	 */
	public static AffairAttachment getAttach(Cursor c) {
		AffairAttachment attach = new AffairAttachment();
		attach.setType(c.getInt(c.getColumnIndex("attachment_type")));
		attach.setAttid(c.getInt(c.getColumnIndex("attachment_row_id")));
		attach.setaId(c.getInt(c.getColumnIndex("attachment_topic_id")));
		attach.setrId(c.getInt(c.getColumnIndex("attachment_reply_row_id")));
		attach.setFileId(c.getString(c.getColumnIndex("attachment_file_id")));
		attach.setFilename(c.getString(c.getColumnIndex("attachment_file_name")));
		attach.setFilesize(c.getInt(c.getColumnIndex("attachment_file_size")));
		attach.setFileurl(c.getString(c.getColumnIndex("attachment_file_url")));
		attach.setFiletype(c.getString(c.getColumnIndex("attachment_file_type")));
		attach.setStatus(c.getInt(c.getColumnIndex("attachment_status")));
		attach.setTransBytes(c.getInt(c.getColumnIndex("attachment_transbytes")));
		attach.setUpTimeLong(c.getLong(c.getColumnIndex("attachment_uptime")));
		attach.setUserId(c.getLong(c.getColumnIndex("attachment_file_cuid")));
		attach.setDlTimeLong(c.getLong(c.getColumnIndex("attachment_dltime")));
		attach.setDlPath(c.getString(c.getColumnIndex("attachment_dlpath")));
		attach.setExtime(c.getLong(c.getColumnIndex("attachment_extime")));
		attach.setaServerId(c.getLong(c.getColumnIndex("attachment_id")));
		// Thumbnail fields are filled only for type 0 rows. For other types they keep the values
		// set by the AffairAttachment constructor.
		if (attach.getType() == 0) {
			attach.setThumbnail(c.getString(c.getColumnIndex("attachment_thumbnail")));
			// The thumbnail URL is built from the row's data together with the static
			// ScheduleState fields, so the result depends on the values those fields hold when the
			// row is read.
			attach.setThumbUrl(ScheduleTextUtils.getThumbUrl(attach.getTranid(), ScheduleState.affairCount, ScheduleState.currentTopicId, attach.getFileurl()));
		}
		attach.setDelTime(c.getLong(c.getColumnIndex("attachment_file_deltime")));
		attach.setDelUserId(c.getLong(c.getColumnIndex("attachment_file_deluid")));
		attach.setrServerId(c.getLong(c.getColumnIndex("attachment_reply_id")));
		attach.setDetailId(c.getLong(c.getColumnIndex("attachment_detail_id")));
        return attach;
    }
	
	public ArrayList<AffairAttachment> getAllAttachment () {
		ArrayList<AffairAttachment> list=new ArrayList<AffairAttachment>();
		Cursor c = queryByTwoSelecionByAnd(
				new String[] {
						"attachment_status",
						"attachment_file_deluid" }, 
				new String[] { String.valueOf(1), String.valueOf(0) }, 
				null, null);
		
		if (c != null) {
			ArrayList<AffairAttachment> attachments = new ArrayList<AffairAttachment>();
			while(c.moveToNext()) {
				AffairAttachment attach = getAttach(c);
				// Only image rows get a local thumbnail icon path.
				if (ImageUtils.isImages(attach.getFiletype())) {
					attach.setThumbIconPath();
				}
				attachments.add(attach);
			}
			
			// The cursor is closed only after every row has been copied out, because getAttach
			// reads straight from it.
			DbUtils.closeCursor(c);

			list=attachments;
		}
		
		return list;
	}
	
	public AffairAttachment getAttchByAttid( long aid){
		AffairAttachment attach =null;
		// Matches attachment_id, the server id, not attachment_row_id. If several rows match, only
		// the first is returned.
		Cursor c = queryBy1Selecion("attachment_id", String.valueOf(aid));
		if (c != null) {
			if(c.moveToNext()){
				attach = getAttach(c);
			}
		}
		DbUtils.closeCursor(c);
		return attach;
	}

}
