/*
 * Reads and writes reply rows and their attachments in the current user's affair database. The
 * constructor makes sure a user id is known and takes the shared AffairDBOpenHelper for it; each
 * method then opens a readable or writable handle from that helper. Every reply read goes through
 * setInfo, which maps one row and then runs a second query to collect that reply's attachments,
 * each built by getAttach. Column names come from ReplyColumns and AttachmentColumns, and the
 * table names match the ones the helper creates.
 */
package com.ixlerix.xinge.affair.daoImpl;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.xinge.affair.GlobalParamers;
import com.ixlerix.xinge.affair.dao.AffairReplayDao;
import com.ixlerix.xinge.affair.db.AffairDBOpenHelper;
import com.ixlerix.xinge.affair.manager.UserInfoManger;
import com.ixlerix.xinge.schedule.model.AffairAttachment;
import com.ixlerix.xinge.schedule.model.AffairReply2;
import com.ixlerix.xinge.schedule.utils.ImageUtils;
import com.ixlerix.xinge.schedule.utils.Utils;

import java.util.ArrayList;

/**
 * @Description: ReplayDao
 */
public class AffairReplayDaoImpl implements AffairReplayDao{
    
    private static final String TAG = "AffairReplayDao";
    private AffairDBOpenHelper affairHelper;
    /**
     * Same table names that AffairDBOpenHelper creates; they must stay in step with its CREATE
     * TABLE statements.
     */
    private String TABLE_REPLY_NAME = "replies";
    private String TABLE_NAME = "attachments";
    
    public AffairReplayDaoImpl(Context context){
        // A user id of 0 means none is loaded yet, so it is read once from UserInfoManger and kept
        // in the global; the helper below picks its database file from that id.
        if(GlobalParamers.userId==0){
            GlobalParamers.userId = UserInfoManger.getInstance().getUserInfo(context);
        }
        // The helper is process-wide; asking for it with a different user id switches it to that
        // user's database file.
        affairHelper = AffairDBOpenHelper.getInstance(context,GlobalParamers.userId);
    }

    /**
     * Inserts one reply and returns the new row id from SQLiteDatabase.insert, which is -1 when
     * the insert fails, for instance when reply_id repeats a stored one, since replies has a
     * unique index on it. rid is not put, so SQLite assigns it. The reply_insert trigger then
     * updates the affair's replies, unread_num and modified columns.
     */
    @Override
    public long addAffairReply (AffairReply2 reply){
        SQLiteDatabase db = affairHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(ReplyColumns.AID , reply.getaId());
        values.put(ReplyColumns.REPLY_ID , reply.getReplyId());
        values.put(ReplyColumns.CONTENT , reply.getContent());
        values.put(ReplyColumns.FLAG , reply.getFlag());
        values.put(ReplyColumns.REPLYED , reply.getReplyTime());
        values.put(ReplyColumns.USER_ID , reply.getUserId());
        values.put(ReplyColumns.USER_NAME , reply.getUsername());
        values.put(ReplyColumns.ATTACHMENTS, reply.getAttachments());
        values.put(ReplyColumns.READ , reply.getRead());
        values.put(ReplyColumns.SENT, reply.getSent());
        long rid = db.insert(TABLE_REPLY_NAME, null, values);
        return rid;
    }
    /*
     *查询改活动所有的回应
     */
    @Override
    public ArrayList<AffairReply2> findReplyByAffairId(long aId,int start,long rid,int condition)
    {
        // All three modes return only rows whose sent is not 0 and that have text or at least one
        // attachment, newest replyed first. condition 1 pages by 20, so start 40 gives the 41st to
        // 60th rows. condition 3 treats rid as a replyed time and returns every newer reply; any
        // other value returns rows whose local rid is above rid.
        SQLiteDatabase db = affairHelper.getReadableDatabase();
        final ArrayList<AffairReply2> replys = new ArrayList<AffairReply2>();
        String sql ;
        if(condition == 1)
        {
            
            sql = "select * from " + TABLE_REPLY_NAME + " where aid=? and (length(content) != 0 or attachments !=0) and sent!=0 order by replyed desc limit 20 offset ?";
            String[] parentas = new String[2];
            parentas[0] = String.valueOf(aId);
            parentas[1] = String.valueOf(start);
            Cursor cursor = db.rawQuery(sql, parentas);
            if(cursor!=null){
                try{
                while(cursor.moveToNext()){
                    AffairReply2 reply = setInfo(cursor, db);
                    replys.add(reply);
                }
                }catch(Exception e){
                    // If mapping a row throws, the replies read so far are returned; the finally
                    // block still closes the cursor.
                    return replys;
                }finally{
                    closeCursor(cursor);
                }
            }else{
                closeCursor(cursor);
                return replys;
            }
    
        }
        else  if(condition == 3)
        {
            // Here rid is compared with the replyed time column, not the rid column, and no limit
            // applies.
            sql = "select * from " + TABLE_REPLY_NAME + " where aid=? and replyed>? and (length(content) != 0 or attachments !=0) and sent!=0 order by replyed desc ";
            
            String[] parentas = new String[2];
            parentas[0] = String.valueOf(aId);
            parentas[1] = String.valueOf(rid);
            Cursor cursor = db.rawQuery(sql, parentas);
            if(cursor!=null){
                try{
                while(cursor.moveToNext()){
                    AffairReply2 reply = setInfo(cursor, db);
                    replys.add(reply);
                }
                }catch(Exception e){
                    return replys;
                }finally{
                    closeCursor(cursor);
                }
            }else{
                closeCursor(cursor);
                return replys;
            }
        }
        else
        {
            // Same filter, but rid is compared with the local rid key, so a caller can fetch the
            // replies stored after the last one it holds.
            sql = "select * from " + TABLE_REPLY_NAME + " where aid=? and rid>? and (length(content) != 0 or attachments !=0) and sent!=0  order by replyed desc ";
            
            String[] parentas = new String[2];
            parentas[0] = String.valueOf(aId);
            parentas[1] = String.valueOf(rid);
            Cursor cursor = db.rawQuery(sql, parentas);
            
            if(cursor!=null){
                try{
                        while(cursor.moveToNext()){
                            AffairReply2 reply = setInfo(cursor, db);
                            replys.add(reply);
                        }
                }catch(Exception e){
                    return replys;
                }finally{
                   closeCursor(cursor);
                }
            }else{
                closeCursor(cursor);
                return replys;
            }
        }
        return replys;
    }

    
    /**
     * Returns the first reply of aId whose sent is 0, with its attachments, or null when there is
     * none; among several such rows the order is whatever SQLite returns.
     */
    public AffairReply2 getDraftReplyByaid(int aId){
        SQLiteDatabase db = affairHelper.getReadableDatabase();      
        AffairReply2 reply  = null;
        Cursor cursor = db.query(TABLE_REPLY_NAME, null, "aid=?  and sent==0 ", new String[]{String.valueOf(aId)}, null, null, null);
        if(cursor!=null){
            if(cursor.moveToNext()){
                reply = setInfo(cursor, db);
                closeCursor(cursor);
            }else{
                closeCursor(cursor);
            }
        }
        return reply;
    }
    
    /**
     * Builds a reply from the cursor's current row, so the caller must already have moved the
     * cursor onto a row. The db handle runs a nested query for attachments that match both this
     * reply's rid and aid, in attid order.
     */
    private AffairReply2 setInfo(Cursor cursor,SQLiteDatabase db){
        AffairReply2 reply = new AffairReply2();
        reply.setrId(cursor.getInt(cursor.getColumnIndex(ReplyColumns.RID)));
        reply.setaId(cursor.getInt(cursor.getColumnIndex(ReplyColumns.AID)));
        reply.setReplyId(cursor.getInt(cursor.getColumnIndex(ReplyColumns.REPLY_ID)));
        reply.setContent(cursor.getString(cursor.getColumnIndex(ReplyColumns.CONTENT)));
        reply.setFlag(cursor.getInt(cursor.getColumnIndex(ReplyColumns.FLAG)));
        reply.setReplyTime(cursor.getLong(cursor.getColumnIndex(ReplyColumns.REPLYED)));
        reply.setUserId(cursor.getInt(cursor.getColumnIndex(ReplyColumns.USER_ID)));
        reply.setUsername(cursor.getString(cursor.getColumnIndex(ReplyColumns.USER_NAME)));
        reply.setAttachments(cursor.getInt(cursor.getColumnIndex(ReplyColumns.ATTACHMENTS)));
        reply.setRead(cursor.getInt(cursor.getColumnIndex(ReplyColumns.READ)));
        reply.setSent(cursor.getInt(cursor.getColumnIndex(ReplyColumns.SENT)));
        
        Cursor attcursor = db.query(TABLE_NAME, null, AttachmentColumns.RID+"=? and " + AttachmentColumns.AID + "=" + reply.getaId(),
                new String[]{String.valueOf(reply.getrId())}, null, null, AttachmentColumns.ATTID + " ASC" );
        // When the attachment query yields no cursor, attachmentList and imageList are not
        // assigned here.
        if(attcursor!=null){
            ArrayList<AffairAttachment> attachmentList = new ArrayList<AffairAttachment>();
            ArrayList<AffairAttachment> imagesList = new ArrayList<AffairAttachment>();
            while(attcursor.moveToNext()){
                AffairAttachment att_reply = getAttach(attcursor);
                attachmentList.add(att_reply);
                
                // Image attachments end up in both lists: attachmentList holds every attachment,
                // imageList only those whose filetype ImageUtils.isImages accepts.
                if(ImageUtils.isImages(att_reply.getFiletype())){
                    imagesList.add(att_reply);
                }
            }
            reply.attachmentList = attachmentList;
            reply.imageList = imagesList;
            closeCursor(attcursor);
        }
        return reply;
    }
    /**
     * 关闭游标
     * @param cursor
     */
    private void closeCursor(Cursor cursor){
        // Accepts null so callers can close without checking first.
        if(cursor != null){
            cursor.close();
        }
    }
    /**
     * 获取大家回应的总数
     */
    @Override
    public int getTotalNumber(int aid) {
        // Counts every reply row of the affair, including rows with sent 0 or no content, so the
        // total can exceed what findReplyByAffairId returns over all its pages.
        SQLiteDatabase db = affairHelper.getReadableDatabase();    
        int total = 0;
        Cursor cursor = db.query(TABLE_REPLY_NAME, null, "aid=?", new String[]{String.valueOf(aid)}, null, null, null);
        if(cursor != null){
            total = cursor.getCount();
        }
        closeCursor(cursor);
        return total;
    }
    
    
    /**
     * Maps the attachments cursor's current row; the caller positions and closes the cursor.
     */
    private AffairAttachment getAttach(Cursor cursor){
        AffairAttachment attachment = new AffairAttachment();
        attachment.setAttid(cursor.getInt(cursor.getColumnIndex(AttachmentColumns.ATTID)));
        attachment.setaId(cursor.getInt(cursor.getColumnIndex(AttachmentColumns.AID)));
        attachment.setrId(cursor.getInt(cursor.getColumnIndex(AttachmentColumns.RID)));
        attachment.setFileId(cursor.getString(cursor.getColumnIndex(AttachmentColumns.FILEID)));
        attachment.setFilename(cursor.getString(cursor.getColumnIndex(AttachmentColumns.FILENAME)));
        attachment.setFilesize(cursor.getInt(cursor.getColumnIndex(AttachmentColumns.FILESIZE)));
        attachment.setFileurl(cursor.getString(cursor.getColumnIndex(AttachmentColumns.FILEURL)));
        attachment.setFiletype(cursor.getString(cursor.getColumnIndex(AttachmentColumns.FILETYPE)));
        attachment.setStatus(cursor.getInt(cursor.getColumnIndex(AttachmentColumns.STATUS)));
        attachment.setTransBytes(cursor.getInt(cursor.getColumnIndex(AttachmentColumns.TRANSBYTES)));
        attachment.setUpTimeLong(cursor.getLong(cursor.getColumnIndex(AttachmentColumns.UPTIME)));
        attachment.setUserId(cursor.getLong(cursor.getColumnIndex(AttachmentColumns.USER_ID)));
        attachment.setUserName(cursor.getString(cursor.getColumnIndex(AttachmentColumns.USER_NAME)));
        attachment.setDlTimeLong(cursor.getLong(cursor.getColumnIndex(AttachmentColumns.DLTIME)));
        attachment.setDlPath(cursor.getString(cursor.getColumnIndex(AttachmentColumns.DLPATH)));
        attachment.setThumbnail(cursor.getString(cursor.getColumnIndex(AttachmentColumns.THUMBNAIL)));
        // The thumbnail URL is computed rather than read: it combines the attachment's tranid with
        // the global user id and token.
        attachment.setThumbUrl(Utils.getThumbUrl(attachment.getTranid(), GlobalParamers.userId, GlobalParamers.Token, null));
        attachment.setExtime(cursor.getLong(cursor.getColumnIndex(AttachmentColumns.EXTIME)));
        
        return attachment;
    }

    /**
     * rid is the primary key of replies, so at most one row matches; returns null when no row has
     * both this aid and rid.
     */
    @Override
    public AffairReply2 getReplyByRid(int aid, int rid) {
        SQLiteDatabase db = affairHelper.getReadableDatabase();      
        String sql = "select * from " + TABLE_REPLY_NAME + " where aid=? and rid=? ";
        AffairReply2 reply = null;
        String[] parentas = new String[2];
        parentas[0] = String.valueOf(aid);
        parentas[1] = String.valueOf(rid);
        Cursor cursor = db.rawQuery(sql, parentas);
        if(cursor!=null){
            if(cursor.moveToNext()){
                reply = setInfo(cursor, db);
            }
        }
        closeCursor(cursor);
        return reply;
    }
    
    /**
     * 删除回复
     */
    @Override
    public void deletReply(int aid, int rid){
        // Only the row in replies is removed; attachment rows carrying the same rid stay in the
        // attachments table.
        SQLiteDatabase db = affairHelper.getWritableDatabase();
        db.delete("replies", "aid=? and rid=?" , new String[]{String.valueOf(aid) , String.valueOf(rid)});
    }

}
