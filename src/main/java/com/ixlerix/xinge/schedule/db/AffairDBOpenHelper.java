/*
 * Opens and versions a per-user SQLite file holding affairs, their members, replies and
 * attachments, plus a settings table and a members_ext table, and shares one helper and one
 * writable database through static fields. getInstance works out the file name from the user id
 * and rebuilds the helper when that name changes. Callers bracket work with lock and unLock on a
 * static lock. onCreate builds the version-5 schema, with triggers that keep reply, unread and
 * member counters on each affairs row in step, and onUpgrade adds what older files lack. Writes
 * through execAffairSQL print SQL errors instead of throwing them.
 */
package com.ixlerix.xinge.schedule.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.ixlerix.api.affairs.Affairs;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.schedule.manager.AffairsManager;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AffairDBOpenHelper extends SQLiteOpenHelper {

    /**
     * Holds a file name, not a table name: the user id goes in front, so user 42 gets
     * "42affair.db". getInstance overwrites it on every call before it compares names, so any
     * helper it builds uses that call's user id.
     */
    public static String TABLE_AFFAIR = GlobalParamers.userId + "affair.db";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on existing files, while new files only
     * run onCreate, so onCreate must always declare the newest schema.
     */
    public static final int DB_VERSION = 5;

    // affairs
    public static String TABLE_AFFAIRS = "affairs";
    public static String TABLE_AFFAIRS_MEMBER = "members";
    public static String TABLE_AFFAIRS_REPLY = "replies";
    public static String TABLE_AFFAIRS_ATTACH = "attachments";
    /**
     * onCreate and onUpgrade create this table under the literal name members_ext, not through
     * this field, so the field and those statements must stay equal.
     */
    public static String TABLE_AFFAIRS_RECENT = "members_ext";
    /**
     * Null until the first getInstance call, so lock() and unLock() need getInstance to have run
     * first.
     */
    private static Lock mDBLock;
    /**
     * resetInstance sets this to null, so the next getInstance goes down the first-call path
     * again.
     */
    private static AffairDBOpenHelper helper = null;
    /**
     * Read this again after each getInstance call, because a user switch closes the previous
     * database and stores the new one here.
     */
    public static SQLiteDatabase mAffairDatabase = null;

    private AffairDBOpenHelper(Context context) {
        super(context, TABLE_AFFAIR, null, DB_VERSION);
    }

    /**
     * The first call builds the helper, opens the writable database and creates the lock. Later
     * calls close the helper and rebuild it and the database only when the requested file differs
     * from the open one; the lock is kept. On a rebuild they also point Affairs at the new file and
     * ask the server for affairs if the new file holds none.
     */
    @SuppressLint("NewApi")
    public static AffairDBOpenHelper getInstance(Context context, int userId) {
        // Set before the comparison below so that both the name check and any new helper use this
        // user's file.
        TABLE_AFFAIR = userId + "affair.db";
        if(null == helper) {
            helper = new AffairDBOpenHelper(context);
            // Opening the database here runs onCreate or onUpgrade for this user's file when it
            // needs to.
            mAffairDatabase = helper.getWritableDatabase();
            mDBLock = new ReentrantLock();
        }else{
            String dbname = "";
            // Below API 14 the name is cut from the file path after the "databases" folder: nine
            // letters plus the separator give the +10, so ".../databases/42affair.db" yields
            // "42affair.db".
            if(Build.VERSION.SDK_INT < 14){
                dbname = mAffairDatabase.getPath().substring(mAffairDatabase.getPath().indexOf("databases")+10);
                mAffairDatabase.close();
            }else{
                dbname = helper.getDatabaseName();
            }
            // Only a changed file name leads to a rebuild. Calling again with the same user id
            // returns the existing helper.
            if(!TABLE_AFFAIR.equals(dbname)){
                Logger.iForSchedule("OldPullReceiver========TABLE_AFFAIR.equals(dbname)");
                // The old helper is closed and the new one opened while the shared lock is held,
                // so code inside a lock()/unLock() pair finishes before the old file is closed.
                mDBLock.lock();
                try {
                    helper.close();
                    helper = new AffairDBOpenHelper(context);
                    mAffairDatabase = helper.getWritableDatabase();
                } finally {
                    mDBLock.unlock();
                }
                // Affairs is given the same file by its absolute path, so it and this helper work
                // on one database.
                String dbPath = context.getDatabasePath(TABLE_AFFAIR).getAbsolutePath();
                Affairs.db(dbPath);
                AffairsManager.getInstance().initAffairDB();//初始化数据库
               if(AffairsManager.getInstance().getAffairCount() == 0){//说明数据库是新建的, 所以要请求会事件
                   AffairsManager.getInstance().getAffairFromSer(0);
               }
            }

        }
        return helper;
    }
    
    /**
     * 锁定DB
     */
    public void lock() {
        // Blocks until the shared lock is free. The lock is reentrant, so a thread may lock again
        // but must unLock the same number of times. The same lock is kept across user switches.
        mDBLock.lock();
    }
    
    /**
     * 解锁DB
     */
    public void unLock() {
        // Must run on the thread that called lock; ReentrantLock throws
        // IllegalMonitorStateException when any other thread unlocks it.
        mDBLock.unlock();
    }
    
    /**
     * reset Helper
     */
    public static void resetInstance(){
        // Only drops the reference: mAffairDatabase stays as it is. The next getInstance builds a
        // new helper, opens the file again and creates a new lock object.
        if(helper != null)
            helper = null;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // aid is the local autoincrement key. affair_id defaults to 0, and the reply trigger
        // counts replies only for affairs whose affair_id is above 0.
        db.execSQL("CREATE TABLE "+TABLE_AFFAIRS+
                "(aid INTEGER PRIMARY KEY AUTOINCREMENT, affair_id INTEGER DEFAULT 0, title VARCHAR(255), content TEXT, keywords VARCHAR(255), " +
                "type tinyINT DEFAULT 0, starttime INTEGER, endtime INTEGER, completed tinyINT DEFAULT 0, reminder VARCHAR(255), acceptors INT DEFAULT 0, " +
                "members INT DEFAULT 0, published INTEGER, modified INTEGER , user_id BIGINT," +
                " user_name VARCHAR(32), attachments INT DEFAULT 0, replies INT DEFAULT 0, last_reply_rid BIGINT , praise INT DEFAULT 0, trample INT DEFAULT 0 , " +
                "unread_num INT DEFAULT 0, read_time INT DEFAULT 0 , status INT DEFAULT 0, mnames TEXT,top INT DEFAULT 0," +
                " sent INT DEFAULT 0,location VARCHAR(32))");
        // Unique on affair_id, so a second row with the same value fails, and that includes a
        // second row still at the default 0.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS affairs_affair_id ON "+TABLE_AFFAIRS+"(affair_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS affairs_modified_top ON "+TABLE_AFFAIRS+"(modified)");

        // To SQLite, "INTEGER KEY" is only a type name and not a primary key, so any uniqueness
        // comes from the index below.
        db.execSQL("CREATE TABLE "+TABLE_AFFAIRS_MEMBER+"(aid INTEGER KEY, user_id BIGINT, user_name VARCHAR(32), status INT DEFAULT 0, mtime INTEGER )");
        // Allows one row per user per affair; the members_insert trigger checks this same pair to
        // tell a new member from a repeat.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS members_aid_uid ON "+TABLE_AFFAIRS_MEMBER+"(aid,user_id)");

        db.execSQL("CREATE TABLE "+TABLE_AFFAIRS_ATTACH+"" +
                "(attid INTEGER PRIMARY KEY AUTOINCREMENT,aid INTEGER, rid INTEGER DEFAULT 0, " +
                "fileid VARCHAR(64), filename VARCHAR(64), filesize BIGINT, fileurl VARCHAR(128), filetype VARCHAR(64), status INT DEFAULT 0, " +
                "transbytes BIGINT DEFAULT 0, uptime INTEGER, user_id BIGINT, user_name VARCHAR(32), dltime INTEGER, extime INTEGER DEFAULT 0 ,dlpath VARCHAR(128), " +
                "thumbnail VARCHAR(128))");
        // rid defaults to 0, so attachments stored without a reply id all share rid 0 under their
        // aid.
        db.execSQL("CREATE INDEX IF NOT EXISTS attachments_aid_rid ON "+TABLE_AFFAIRS_ATTACH+"(aid,rid)");
        
        db.execSQL("CREATE TABLE "+TABLE_AFFAIRS_REPLY+
                "(rid INTEGER PRIMARY KEY AUTOINCREMENT, aid INTEGER DEFAULT 0, reply_id INTEGER DEFAULT 0, content TEXT, " +
                "flag INT DEFAULT 0, replyed INTEGER, user_id BIGINT, user_name VARCHAR(32)," +
                "attachments INT DEFAULT 0, praise INT DEFAULT 0, " +
                "trample INT DEFAULT 0 , read INT DEFAULT 0, sent INT DEFAULT 0)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS replies_reply_id ON "+TABLE_AFFAIRS_REPLY+"(reply_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS replies_aid ON "+TABLE_AFFAIRS_REPLY+"(aid)");
        // Each inserted reply adds one to replies when the parent affair has a positive affair_id.
        // It adds one to unread_num only when sent is 3 and read is not 1. It moves modified
        // forward when the reply is newer: replyed 2000 against modified 1500 sets 2000, while
        // replyed 1000 leaves 1500.
        db.execSQL("CREATE TRIGGER reply_insert AFTER INSERT ON "+TABLE_AFFAIRS_REPLY+" FOR EACH ROW BEGIN " +
                " UPDATE "+TABLE_AFFAIRS+" SET replies = replies + 1 WHERE aid = new.aid AND (SELECT affair_id FROM affairs WHERE aid = new.aid) > 0;" +
                " UPDATE "+TABLE_AFFAIRS+" SET unread_num = unread_num + 1 WHERE aid = new.aid AND new.sent = 3 AND new.read != 1; " +
                " UPDATE "+TABLE_AFFAIRS+" SET modified = new.replyed WHERE aid = new.aid AND new.replyed > modified;END;");

        // The DROP keeps the CREATE below from failing if the trigger already exists; on a new
        // file it does nothing.
        db.execSQL("DROP TRIGGER IF EXISTS members_insert;");
        // Runs BEFORE INSERT, so the lookup still sees the table without the new row, and members
        // goes up only when the (aid, user_id) pair is absent. A repeated pair is not counted, and
        // the unique index then rejects the row.
        db.execSQL("CREATE TRIGGER members_insert BEFORE INSERT ON "+TABLE_AFFAIRS_MEMBER+" FOR EACH ROW BEGIN " +
                " UPDATE "+TABLE_AFFAIRS+" SET members = members + 1 WHERE aid = new.aid and (select aid from "+TABLE_AFFAIRS_MEMBER+" where aid = new.aid and user_id = new.user_id) is null;END;");

        db.execSQL("DROP TRIGGER IF EXISTS members_delete;");
        // Each deleted member row lowers members by one, the opposite of members_insert.
        db.execSQL("CREATE TRIGGER members_delete AFTER DELETE ON "+TABLE_AFFAIRS_MEMBER+" FOR EACH ROW BEGIN " +
                " UPDATE "+TABLE_AFFAIRS+" SET members = members - 1 WHERE aid = old.aid;END;");

        // Name/value store; the unique index on name makes a second row with the same name fail.
        db.execSQL("CREATE TABLE settings( name VARCHAR(32), val VARCHAR(256) DEFAULT '')");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS settings_name ON settings(name)");
        
        // The same definition appears in onUpgrade, and the two must change together.
        db.execSQL("CREATE TABLE members_ext"+
        		"(uid INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER DEFAULT 0,user_name TEXT DEFAULT '', count INTEGER DEFAULT 0, mtime INTEGER DEFAULT 0" + 
        		", user_name_pinyin TEXT DEFAULT '' )");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS members_ext_id ON members_ext(user_id)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    	try{
    		// Blocks run from newest to oldest, and each runs for every older version, so a
    		// version-1 file runs all three. The first SQLException skips the statements after it
    		// and is only printed, and the helper still records the new version because nothing is
    		// rethrown.
    		if(oldVersion<=4){
                db.execSQL("CREATE TABLE members_ext"+
            		"(uid INTEGER PRIMARY KEY AUTOINCREMENT,user_id INTEGER DEFAULT 0,user_name TEXT DEFAULT '', count INTEGER DEFAULT 0, mtime INTEGER DEFAULT 0" + 
            		", user_name_pinyin TEXT DEFAULT '' )");
                db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS members_ext_id ON members_ext(user_id)");
    		}
        	if(oldVersion<=3){
        		// The quoted names work because SQLite reads single-quoted text in this position
        		// as an identifier.
        		String alertAffairExtime = "ALTER TABLE '"+ TABLE_AFFAIRS_ATTACH+"' ADD 'extime' INTEGER  DEFAULT 0  ;";
        		db.execSQL(alertAffairExtime);
        	}
            // Version-1 files lack these affairs and replies columns; onCreate already declares
            // them for new files.
            if (oldVersion <= 1) {
                String alertAffairPraise = "ALTER TABLE '" + TABLE_AFFAIRS + "' ADD 'praise' INT DEFAULT 0 ;";
                String alertAffairTrample = "ALTER TABLE '" + TABLE_AFFAIRS + "' ADD 'trample'  INT DEFAULT 0 ;";

                String alertAffairUnread_num = "ALTER TABLE '" + TABLE_AFFAIRS + "' ADD 'unread_num' INT DEFAULT 0 ;";
                String alertAffairRead_time = "ALTER TABLE '" + TABLE_AFFAIRS + "' ADD 'read_time'  INT DEFAULT 0 ;";
                String alertAffairStatus = "ALTER TABLE '" + TABLE_AFFAIRS + "' ADD 'status' INT DEFAULT 0 ;";

                String alertReplyPraise = "ALTER TABLE '" + TABLE_AFFAIRS_REPLY + "' ADD 'praise' INT DEFAULT 0 ;";
                String alertReplyTrample = "ALTER TABLE '" + TABLE_AFFAIRS_REPLY+ "' ADD 'trample'  INT DEFAULT 0 ;";

                db.execSQL(alertAffairPraise);
                db.execSQL(alertAffairTrample);
                db.execSQL(alertAffairUnread_num);
                db.execSQL(alertAffairRead_time);
                db.execSQL(alertAffairStatus);
                db.execSQL(alertReplyPraise);
                db.execSQL(alertReplyTrample);
            }
        }catch (SQLException e){
            e.printStackTrace();
        }

    }
    /**
     * execSQL
     * 执行一条数据库插入，更新，删除操作, 出错时只打印异常
     * @param sql
     */
    public synchronized void execAffairSQL(String sql){
        try {
            mAffairDatabase.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Empties affairs, members, attachments and replies in that order, and keeps settings and
     * members_ext. Each delete is its own statement, so one failing does not stop the rest.
     * Affairs is emptied first, so the members_delete trigger finds no affair rows to change.
     */
    public void deleteAllData(){
        String tableName = AffairDBOpenHelper.TABLE_AFFAIRS;
        String sql = "Delete from "+tableName;
        execAffairSQL(sql);

        tableName = AffairDBOpenHelper.TABLE_AFFAIRS_MEMBER;
        sql = "Delete from "+tableName;
        execAffairSQL(sql);

        tableName = AffairDBOpenHelper.TABLE_AFFAIRS_ATTACH;
        sql = "Delete from "+tableName;
        execAffairSQL(sql);

        tableName = AffairDBOpenHelper.TABLE_AFFAIRS_REPLY;
        sql = "Delete from "+tableName;
        execAffairSQL(sql);
    }
}
