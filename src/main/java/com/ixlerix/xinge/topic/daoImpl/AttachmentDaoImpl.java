/*
 * Reads rows from the topic attachment table, which is handed to BaseDao, and turns them into
 * AffairAttachment objects. getAttchByAttid and getAllAttachment query through BaseDao helpers,
 * and both leave the column-to-field mapping to the static getAttach, which works on whatever row
 * the cursor is on. getAllAttachment also fills in a thumbnail icon path for image files.
 */
package com.ixlerix.xinge.topic.daoImpl;

import com.ixlerix.xinge.topic.dao.BaseDao;
import android.content.Context;
import android.database.Cursor;

import com.ixlerix.connect.database.dbUtils.DbUtils;
import com.ixlerix.xinge.common.utils.ImageUtils;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.utils.Utils;
import com.ixlerix.xinge.topic.db.TopicDBOpenHelper;

import java.util.ArrayList;

public class AttachmentDaoImpl extends BaseDao {
	
	public AttachmentDaoImpl(Context context) {
		super(context,TopicDBOpenHelper.TABLE_TOPIC_ATTACH);
	}
	/**
	 * 
	 * 获取附件
	 * @param attid
	 * @return AffairAttachment
	 */
	public AffairAttachment getAttchByAttid(long attid) {
	    // Matches on attachment_id, which getAttach stores as the server id (aServerId) and not as
	    // attid. Returns null when the cursor is null or no row matches; when several rows match,
	    // only the first is read.
	    AffairAttachment attachment = null;
		Cursor cursor = queryBy1Selecion("attachment_id", String.valueOf(attid));
		if (cursor != null && cursor.moveToNext()) {
			attachment = getAttach(cursor);
		}
		// Reached whether or not a row was read, so the cursor is always handed to closeCursor.
		DbUtils.closeCursor(cursor);
		return attachment;
	}

	
	/**
	 * 
	 * 获取状态为1且未被删除的附件
	 * @return ArrayList<AffairAttachment>
	 */
	public ArrayList<AffairAttachment> getAllAttachment() {
		// Starts non-null, so the caller gets an empty list rather than null when the query yields
		// no cursor.
		ArrayList<AffairAttachment> attachments = new ArrayList<AffairAttachment>();
		// Paired by index, the arrays select attachment_status 1 and attachment_file_deluid 0,
		// matching the method's own note of status 1 and not deleted.
		String col[] = {"attachment_status", "attachment_file_deluid"};
		String value[] = {String.valueOf(1), String.valueOf(0)};
		Cursor cursor = queryByTwoSelecionByAnd(col, value,null,null);
		if(cursor != null){
			attachments = new ArrayList<AffairAttachment>();
			while(cursor.moveToNext()){
				AffairAttachment attachment = getAttach(cursor);
				// Only image file types get a thumbnail icon path; other types are added
				// unchanged.
				if (ImageUtils.isImages(attachment.getFiletype())) {
                    attachment.setThumbIconPath();
                }
				attachments.add(attachment);
			}
			DbUtils.closeCursor(cursor);
		}
		return attachments;
	}
	
	/**
	 * 
	 * @param cursor
	 * @return AffairAttachment
	 */
	public static AffairAttachment getAttach(Cursor cursor){
        // Reads the cursor's current row, so the caller must position the cursor first.
        // getColumnIndex returns -1 for a column not in the result, so every column named here
        // must be in the query's projection.
        AffairAttachment attachment = new AffairAttachment();
        attachment.setType(cursor.getInt(cursor.getColumnIndex("attachment_type")));
        
        // attid takes the local row id, while the server attachment_id goes to aServerId further
        // down.
        attachment.setAttid(cursor.getInt(cursor.getColumnIndex("attachment_row_id")));
        
        attachment.setaId(cursor.getInt(cursor.getColumnIndex("attachment_topic_id")));
        attachment.setrId(cursor.getInt(cursor.getColumnIndex("attachment_reply_row_id")));
        
        attachment.setFileId(cursor.getString(cursor.getColumnIndex("attachment_file_id")));
        
        attachment.setFilename(cursor.getString(cursor.getColumnIndex("attachment_file_name")));
        
        attachment.setFilesize(cursor.getInt(cursor.getColumnIndex("attachment_file_size")));
        
        attachment.setFileurl(cursor.getString(cursor.getColumnIndex("attachment_file_url")));
        attachment.setFiletype(cursor.getString(cursor.getColumnIndex("attachment_file_type")));
        
        attachment.setStatus(cursor.getInt(cursor.getColumnIndex("attachment_status")));
        
        attachment.setTransBytes(cursor.getInt(cursor.getColumnIndex("attachment_transbytes")));
        
        attachment.setUpTimeLong(cursor.getLong(cursor.getColumnIndex("attachment_uptime")));
        
        attachment.setUserId(cursor.getLong(cursor.getColumnIndex("attachment_file_cuid")));
        
        attachment.setDlTimeLong(cursor.getLong(cursor.getColumnIndex("attachment_dltime")));
        
        attachment.setDlPath(cursor.getString(cursor.getColumnIndex("attachment_dlpath")));
        
        attachment.setExtime(cursor.getLong(cursor.getColumnIndex("attachment_extime")));
        
        attachment.setaServerId(cursor.getLong(cursor.getColumnIndex("attachment_id")));
        // Only type 0 gets a thumbnail and a thumbnail URL. The URL is built from the attachment's
        // tranid, the global user id and token, and the file URL, which must already have been
        // read above.
        if (attachment.getType() == 0) {
            attachment.setThumbnail(cursor.getString(cursor.getColumnIndex("attachment_thumbnail")));
            
            attachment.setThumbUrl(Utils.getThumbUrl(attachment.getTranid(), GlobalParamers.userId, GlobalParamers.Token,
                    attachment.getFileurl()));
        }
        
        // These deletion and reply fields are read for every type, after the type-specific
        // thumbnail step.
        attachment.setDelTime(cursor.getLong(cursor.getColumnIndex("attachment_file_deltime")));
        
        attachment.setDelUserId(cursor.getLong(cursor.getColumnIndex("attachment_file_deluid")));
        
        attachment.setrServerId(cursor.getLong(cursor.getColumnIndex("attachment_reply_id")));
        
        attachment.setDetailId(cursor.getLong(cursor.getColumnIndex("attachment_detail_id")));
        return attachment;
    }
	
}
