/*
 * Creates and opens one SQLite database per user, with tables for affairs, members, attachments,
 * replies and settings. getInstance keeps a single helper for the process and, when called with
 * another user id, closes it and opens that user's file under a shared lock. Triggers created in
 * onCreate keep counters in affairs in step with inserted replies and with inserted or deleted
 * members. onUpgrade adds columns missing from older versions, and execAffairSQL and deleteAllData
 * run statements through the static handle opened in getInstance.
 */
package com.ixlerix.xinge.affair.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.affair.GlobalParamers;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 
 * @Description: 数据库创建
 */
public class AffairDBOpenHelper extends SQLiteOpenHelper {
    
    /**
     * Despite its name this is the database file name, "<userId>affair.db", so user 25 gets
     * "25affair.db"; getInstance rewrites it before each construction because the constructor
     * passes it to SQLiteOpenHelper.
     */
    public static String TABLE_AFFAIR = GlobalParamers.userId + "affair.db";
    
    /**
     * Bumping this makes onUpgrade run on existing files; its branches cover files at version 3 or
     * lower.
     */
    public static final int DB_VERSION = 4;
    
    public static String TABLE_AFFAIRS = "affairs";
    
    public static String TABLE_AFFAIRS_MEMBER = "members";
    
    public static String TABLE_AFFAIRS_REPLY = "replies";
    
    public static String TABLE_AFFAIRS_ATTACH = "attachments";
    
    /**
     * One helper and database handle for the whole process, rebuilt when the user changes, and
     * one lock kept across those rebuilds.
     */
    private static AffairDBOpenHelper helper = null; 
    
    /**
     * Null until the first getInstance call, so lock and unLock need getInstance to have run
     * first.
     */
    private static Lock mDBLock = null;
    
    /**
     * Writable handle opened in getInstance and reopened on every user switch; execAffairSQL runs
     * all its statements on it.
     */
    public static SQLiteDatabase mAffairDatabase = null;
    
    private AffairDBOpenHelper(Context context) {
        super(context, TABLE_AFFAIR, null, DB_VERSION);
    }
    
    
    @SuppressLint("NewApi")
    public static AffairDBOpenHelper getInstance(Context context,int userId){
        // Must be set before the helper is built or compared, since both the constructor and the
        // switch check below read this name.
        TABLE_AFFAIR = userId + "affair.db";
        if(helper==null){
            helper = new AffairDBOpenHelper(context);
            mAffairDatabase = helper.getWritableDatabase();
            mDBLock = new ReentrantLock();
        }else{
            String dbname;
            // getDatabaseName exists only from API 14, so older systems take the text after
            // "databases" plus one separator: ".../databases/25affair.db" yields "25affair.db".
            if(Build.VERSION.SDK_INT<14){
                dbname = mAffairDatabase.getPath().substring(mAffairDatabase.getPath().indexOf("databases")+10);
            }else{
                dbname = helper.getDatabaseName();
            }
            // The helper is rebuilt only when the open file belongs to another user; holding the
            // lock makes the switch wait for any caller that has taken it through lock().
            if(!TABLE_AFFAIR.equals(dbname))
            {
                mDBLock.lock();
                try {
                    helper.close();
                    helper = new AffairDBOpenHelper(context);
                    mAffairDatabase = helper.getWritableDatabase();
                } finally {
                    mDBLock.unlock();
                }
            }
        }
        return helper;
    }
    
    
    public void lock(){
        mDBLock.lock();
    }
    
    public void unLock(){
        mDBLock.unlock();
    }
    
    /**
     * Only drops the reference; the open database is not closed, and the next getInstance builds a
     * new helper and a new lock.
     */
    public static void resetInstance()
    {
        Logger.i("z----r resetInstance");
        if (helper != null)
        {
            helper = null;
        }
    }
    
    @Override
    public void onCreate(SQLiteDatabase db) {
        // affairs.aid is the local key that members, attachments and replies refer to, while
        // affair_id is made unique by the index below.
        String createAffairTable = "CREATE TABLE " + TABLE_AFFAIRS + "(aid INTEGER PRIMARY KEY AUTOINCREMENT, affair_id INTEGER DEFAULT 0, "
                + "title VARCHAR(255), content TEXT, keywords VARCHAR(255), type tinyINT DEFAULT 0, "
                + "starttime INTEGER, endtime INTEGER, completed tinyINT DEFAULT 0, "
                + "reminder VARCHAR(255), acceptors INT DEFAULT 0, members INT DEFAULT 0, "
                + "published INTEGER, modified INTEGER , user_id BIGINT, user_name VARCHAR(32), "
                + "attachments INT DEFAULT 0, replies INT DEFAULT 0, last_reply_rid BIGINT , "
                + "praise INT DEFAULT 0, trample INT DEFAULT 0 , unread_num INT DEFAULT 0, "
                + "read_time INT DEFAULT 0 , status INT DEFAULT 0, mnames TEXT,top INT DEFAULT 0, "
                + "sent INT DEFAULT 0,location VARCHAR(32))";
        
        db.execSQL(createAffairTable); 
        
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS affairs_affair_id ON " + TABLE_AFFAIRS + "(affair_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS affairs_modified_top ON " + TABLE_AFFAIRS + "(modified)");
        
        String createAffairMember = "CREATE TABLE " + TABLE_AFFAIRS_MEMBER + "(aid INTEGER KEY, user_id BIGINT, " 
                                        + "user_name VARCHAR(32), status INT DEFAULT 0, mtime INTEGER )";
        
        db.execSQL(createAffairMember);    
        // One member row per affair and user; the insert trigger below counts on that pair.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS members_aid_uid ON " + TABLE_AFFAIRS_MEMBER + "(aid,user_id)");
        
        String createAffairAttachment = "CREATE TABLE " + TABLE_AFFAIRS_ATTACH + "(attid INTEGER PRIMARY KEY AUTOINCREMENT,aid INTEGER, rid INTEGER DEFAULT 0, fileid VARCHAR(64), " 
                + "filename VARCHAR(64), filesize BIGINT, fileurl VARCHAR(128), filetype VARCHAR(64), "
                + "status INT DEFAULT 0, transbytes BIGINT DEFAULT 0, " 
                + "uptime INTEGER, user_id BIGINT, " 
                + "user_name VARCHAR(32), dltime INTEGER, extime INTEGER DEFAULT 0 ,dlpath VARCHAR(128), "
                + "thumbnail VARCHAR(128))";

        db.execSQL(createAffairAttachment);
        db.execSQL("CREATE INDEX IF NOT EXISTS attachments_aid_rid ON " + TABLE_AFFAIRS_ATTACH + "(aid,rid)");
        
        String createAffairReply = "CREATE TABLE " + TABLE_AFFAIRS_REPLY + "(rid INTEGER PRIMARY KEY AUTOINCREMENT, aid INTEGER DEFAULT 0, reply_id INTEGER DEFAULT 0, content TEXT, flag INT DEFAULT 0, "  
                + "replyed INTEGER, user_id BIGINT, user_name VARCHAR(32),attachments INT DEFAULT 0, praise INT DEFAULT 0, " 
                + "trample INT DEFAULT 0 , read INT DEFAULT 0, sent INT DEFAULT 0)";
        
        db.execSQL(createAffairReply);       
        
        // reply_id is unique, so storing the same reply twice makes the second insert fail.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS replies_reply_id ON " + TABLE_AFFAIRS_REPLY + "(reply_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS replies_aid ON " + TABLE_AFFAIRS_REPLY + "(aid)");
        
        //add trigger
        String addReplyCount = "CREATE TRIGGER reply_insert AFTER INSERT ON " + TABLE_AFFAIRS_REPLY
                + " FOR EACH ROW BEGIN  UPDATE " + TABLE_AFFAIRS
                + " SET replies = replies + 1 WHERE aid = new.aid AND (SELECT affair_id FROM affairs WHERE aid = new.aid) > 0; UPDATE "
                + TABLE_AFFAIRS
                + " SET unread_num = unread_num + 1 WHERE aid = new.aid AND new.sent = 3 AND new.read != 1; UPDATE "
                + TABLE_AFFAIRS + " SET modified = new.replyed WHERE aid = new.aid AND new.replyed > modified;END;";
        db.execSQL(addReplyCount);
        
        db.execSQL("DROP TRIGGER IF EXISTS members_insert;");
        //add trigger
        String  membersInsert = "CREATE TRIGGER members_insert BEFORE INSERT ON " + TABLE_AFFAIRS_MEMBER
                + " FOR EACH ROW BEGIN  UPDATE " + TABLE_AFFAIRS
                + " SET members = members + 1 WHERE aid = new.aid and (select aid from " + TABLE_AFFAIRS_MEMBER
                + " where aid = new.aid and user_id = new.user_id) is null;END;";
        
        db.execSQL(membersInsert);
        
        db.execSQL("DROP TRIGGER IF EXISTS members_delete;");
        // Each deleted member row lowers its affair's members count by one.
        String  membersDelete = "CREATE TRIGGER members_delete AFTER DELETE ON " + TABLE_AFFAIRS_MEMBER
                + " FOR EACH ROW BEGIN  UPDATE " + TABLE_AFFAIRS + " SET members = members - 1 WHERE aid = old.aid;END;";
        
        db.execSQL(membersDelete);
        
        //设置属性的表
        String createAffairSetting = "CREATE TABLE settings( name VARCHAR(32), val VARCHAR(256) DEFAULT '')";
        db.execSQL(createAffairSetting);
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS settings_name ON settings(name)");

    }


    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Checks run from oldest need down: a version 2 or 3 file gets only extime, while a
            // version 1 file gets extime and then the praise, trample, unread_num, read_time and
            // status columns.
            if(oldVersion<=3){
                String alertAffairExtime = "ALTER TABLE \'" + TABLE_AFFAIRS_ATTACH + "\' ADD \'extime\' INTEGER " + " DEFAULT 0  ;";
                db.execSQL(alertAffairExtime);
            }

            if(oldVersion <= 1){
                String alertAffairPraise = "ALTER TABLE \'" + TABLE_AFFAIRS + "\' ADD \'praise\' INT DEFAULT 0 ;";
                String alertAffairTrample = "ALTER TABLE \'" + TABLE_AFFAIRS + "\' ADD \'trample\' " + " INT DEFAULT 0 ;";
                String alertAffairUnread_num = "ALTER TABLE \'" + TABLE_AFFAIRS + "\' ADD \'unread_num\' INT DEFAULT 0 ;";
                String alertAffairRead_time = "ALTER TABLE \'" + TABLE_AFFAIRS + "\' ADD \'read_time\' " + " INT DEFAULT 0 ;";
                String alertAffairStatus = "ALTER TABLE \'"+ TABLE_AFFAIRS + "\' ADD \'status\' INT DEFAULT 0 ;";
                String alertReplyPraise = "ALTER TABLE \'" + TABLE_AFFAIRS_REPLY + "\' ADD \'praise\' INT DEFAULT 0 ;";
                String alertReplyTrample = "ALTER TABLE \'" + TABLE_AFFAIRS_REPLY + "\' ADD \'trample\' " + " INT DEFAULT 0 ;";
                
                db.execSQL(alertAffairPraise);
                db.execSQL(alertAffairTrample);
                db.execSQL(alertAffairUnread_num);
                db.execSQL(alertAffairRead_time);
                db.execSQL(alertAffairStatus);
                db.execSQL(alertReplyPraise);
                db.execSQL(alertReplyTrample);
                
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Synchronized on this helper and run on the static handle; SQL errors are printed, not
     * thrown.
     */
    public synchronized void execAffairSQL(String sql) {
        try {
            mAffairDatabase.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Empties the four data tables; settings is kept. Members are deleted after affairs, so the
     * members_delete trigger finds no affair rows to update.
     */
    public void deleteAllData(){
        String sql = "Delete from "+ TABLE_AFFAIRS;
        execAffairSQL(sql);
        
        sql = "Delete from "+ TABLE_AFFAIRS_MEMBER;
        execAffairSQL(sql);
        
        sql = "Delete from "+ TABLE_AFFAIRS_ATTACH;
        execAffairSQL(sql);
        
        sql = "Delete from "+ TABLE_AFFAIRS_REPLY;
        execAffairSQL(sql);
    }

}
