/*
 * Reads and writes the attachment rows of schedule affairs in the AffairDatabase instance that
 * AffairDao also uses. Each row is keyed by attid and linked to an affair by aid and to a reply by
 * rid, where rid 0 marks an attachment of the affair itself. Every read maps rows through
 * cursorToAttachment, which takes the display filename from the download path and builds a
 * thumbnail URL from shared ScheduleState values. The constructor resolves
 * ScheduleState.affairCount the same way AffairDao does before getting the database.
 */
package com.ixlerix.xinge.schedule.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.xinge.common.util.ImageUtils;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.db.AffairDatabase;
import com.ixlerix.xinge.schedule.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.callback.ScheduleTextUtils;

import java.util.ArrayList;

public class AttachmentDao {
    private AffairDatabase dbHelper;
    private String tableName = "attachments";
    public AttachmentDao(Context context){
        if (ScheduleState.affairCount==0){
            ScheduleState.affairCount =   UserInfoManger.getUserInfo(context);
        }
        dbHelper = AffairDatabase.getInstance(context, ScheduleState.affairCount );
    }
    public ArrayList<AffairAttachment> findAttachmentByReplyId(int rid,int aid) {
        // 添加查找条件，查询对应的附件
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<AffairAttachment> list =null;
        String selection;
        String selectionargs;
        // rid 0 selects the affair's own attachments (aid matches and rid is 0); any other rid
        // selects every attachment of that reply, whatever its aid. Results come in ascending
        // attid order, and null is returned only when the query gives no cursor.
        if(0==rid){
            selection="aid=? and rid=0";
            selectionargs=String.valueOf(aid);
        }else{
            selection="rid=?";
            selectionargs=String.valueOf(rid);
        }
        Cursor cursor = db.query(tableName, null, selection, new String[] { selectionargs }, null, null,
                "attid ASC");
        if (null != cursor) {
            list = new ArrayList<AffairAttachment>();
            while (cursor.moveToNext()) {
                AffairAttachment affairAttachment = cursorToAttachment(cursor);
                list.add(affairAttachment);
            }
            closeCursor(cursor);
        }
        return list;
    }
    /**
     * 关闭cursor释放资源
     */
    private void closeCursor(Cursor cursor) {
        if (null != cursor) {
            cursor.close();
        }
    }
    /**
     * 将附件cursor转为Attachment对象
     */
    private AffairAttachment cursorToAttachment(Cursor cursor) {
        AffairAttachment attachment = new AffairAttachment();
        attachment.setAttid(cursor.getInt(cursor.getColumnIndex("attid")));
        attachment.setaId(cursor.getInt(cursor.getColumnIndex("aid")));
        attachment.setrId(cursor.getInt(cursor.getColumnIndex("rid")));
        attachment.setFileId(cursor.getString(cursor.getColumnIndex("fileid")));
        String tmpPath = cursor.getString(cursor.getColumnIndex("dlpath"));
        // The displayed filename is the last segment of dlpath when there is one, so
        // "files/docs/report.pdf" gives "report.pdf". A null or empty path, or one such as "/"
        // that splits into no segments, falls back to the filename column.
        if (!StringUtils.isNullOrEmpty(tmpPath)) {
            String[] tempArray = tmpPath.split("/");
            if (tempArray != null && tempArray.length > 0) {
                attachment.setFilename(tempArray[tempArray.length - 1]);
            } else {
                attachment.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
            }
        } else {
            attachment.setFilename(cursor.getString(cursor.getColumnIndex("filename")));
        }
        attachment.setFilesize(cursor.getInt(cursor.getColumnIndex("filesize")));
        attachment.setFileurl(cursor.getString(cursor.getColumnIndex("fileurl")));
        attachment.setFiletype(cursor.getString(cursor.getColumnIndex("filetype")));
        attachment.setStatus(cursor.getInt(cursor.getColumnIndex("status")));
        attachment.setTransBytes(cursor.getInt(cursor.getColumnIndex("transbytes")));
        attachment.setUpTimeLong(cursor.getLong(cursor.getColumnIndex("uptime")));
        attachment.setUserId(cursor.getLong(cursor.getColumnIndex("user_id")));
        attachment.setUserName(cursor.getString(cursor.getColumnIndex("user_name")));
        attachment.setDlTimeLong(cursor.getLong(cursor.getColumnIndex("dltime")));
        attachment.setDlPath(cursor.getString(cursor.getColumnIndex("dlpath")));
        attachment.setThumbnail(cursor.getString(cursor.getColumnIndex("thumbnail")));
        attachment.setExtime(cursor.getLong(cursor.getColumnIndex("extime")));
        // The thumbnail URL is computed after the other fields are set, from getTranid() and the
        // shared ScheduleState.affairCount and currentTopicId.
        attachment.setThumbUrl(ScheduleTextUtils.getThumbUrl(attachment.getTranid(), ScheduleState.affairCount,ScheduleState.currentTopicId, null));
        return attachment;
    }
    /**
     * Writes one row through execSQL, which returns nothing, so this call does not give the caller
     * the new attid.
     */
    public void addAffairAttachment(AffairAttachment affairAttachment) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // Values are bound to the named columns in the order listed; columns not listed take their
        // defaults.
        db.execSQL("insert into " + tableName + "(aid,rid,fileid,filename,filesize,fileurl,filetype,status,transbytes,uptime,user_id,user_name,dltime,dlpath,thumbnail) values(?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)",
                new Object[] { affairAttachment.getaId(), affairAttachment.getrId(), affairAttachment.getFileId(),
                        affairAttachment.getFilename(), affairAttachment.getFilesize(), affairAttachment.getFileurl(),
                        affairAttachment.getFiletype(), affairAttachment.getStatus(),
                        affairAttachment.getTransBytes(), affairAttachment.getUpTimeLong(), affairAttachment.getUserId(),
                        affairAttachment.getUserName(), affairAttachment.getDlTimeLong(), affairAttachment.getDlPath(),
                        affairAttachment.getThumbnail() });
    }
    public ArrayList<AffairAttachment> getAllAttachment(){
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        ArrayList<AffairAttachment> list = new ArrayList<AffairAttachment>();
        // Only rows with status 1 are loaded. Image types also get a thumbnail icon path set
        // before they are added, and the list is empty when nothing matches.
        Cursor cursor = db.query(tableName, null, "status=1", null, null, null, null);
        if (null != cursor) {
            list = new ArrayList<AffairAttachment>();
            while (cursor.moveToNext()) {
                AffairAttachment affairAttachment = cursorToAttachment(cursor);
                if(ImageUtils.isImages(affairAttachment.getFiletype())){//如果是图片，生成缩略图
                    affairAttachment.setThumbIconPath();
                }
                list.add(affairAttachment);
            }
            closeCursor(cursor);
        }
        return list;

    }
    public AffairAttachment getAttchByReplyId(int rId,int aid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        AffairAttachment message = null;
        String selection;
        String selectionargs;
        // Returns the single row with the latest dltime, or null when none match. For rid 0 it
        // looks among the affair's own attachments; otherwise it looks among those of reply rId
        // within affair aid.
        if(0==rId){
            selection="aid=? and rid=0 ";
            selectionargs=String.valueOf(aid);
        }else {
            selection="rid=? and aid="+aid;
            selectionargs=String.valueOf(rId);
        }
        Cursor cursor = db.query(tableName, null, selection,
                new String[] { selectionargs },
                null, null, "dltime DESC");
        if (null != cursor && cursor.moveToNext()) {
            message = cursorToAttachment(cursor);
        }
        closeCursor(cursor);
        return message;
    }
    public AffairAttachment getAttchByAttid(int attid) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        AffairAttachment message = null;
        // Looks up one attachment by attid; returns null when no row matches.
        Cursor cursor = db.query(tableName, null, "attid=?", new String[]{String.valueOf(attid)}, null, null,
                "dltime DESC");
        if (null != cursor && cursor.moveToNext()) {
            message = cursorToAttachment(cursor);
        }
        closeCursor(cursor);
        return message;
    }
}
