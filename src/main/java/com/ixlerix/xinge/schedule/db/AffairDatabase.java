/*
 * Opens one SQLite file per count value, named count + "affair.db", and defines its affairs,
 * members, replies, attachments, members_ext and settings tables. Triggers keep each affair's
 * replies, unread_num, modified and members columns in step with the child tables. getInstance
 * keeps one helper and puts its writable handle in the static database field. When getInstance is
 * called with a different count, it closes the current helper, opens the other file under the
 * shared lock and tells Affairs and AffairsManager about the new path. Callers that bracket work
 * with lock() and unLock() hold off that switch, and execAffairSQL and deleteAllData run SQL
 * through the static handle.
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
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.schedule.manager.AffairsManager;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class AffairDatabase extends SQLiteOpenHelper {

    /**
     * Static, so the helper constructor reads it; getInstance reassigns it before each
     * construction, e.g. a count of 42 gives "42affair.db".
     */
    public static String databaseName = ScheduleState.affairCount + "affair.db";
    public static String affairsTable = "affairs";
    public static String membersTable = "members";
    public static String repliesTable = "replies";
    public static String attachmentsTable = "attachments";
    public static String membersExtTable = "members_ext";

    private static AffairDatabase instance = null;
    /**
     * Shared writable handle for the current helper's file; execAffairSQL runs its SQL on this
     * handle rather than asking the helper again.
     */
    public static SQLiteDatabase database = null;

    /**
     * Created once in the first getInstance and then reused across helper switches, so lock() and
     * unLock() need getInstance to have run first.
     */
    private static Lock lock = null;

    private AffairDatabase(Context context) {
        // Schema version 5: a file on disk at an older version goes through onUpgrade, and a
        // missing file goes through onCreate.
        super(context, databaseName, null, 5);
    }

    @SuppressLint("NewApi")
    public static AffairDatabase getInstance(Context context, int count) {
        // Set before any helper is built, so the constructor and the name check below both see the
        // requested file.
        databaseName = count + "affair.db";
        if (instance == null) {
            // A handle can outlive its helper after resetInstance, so it is closed before the new
            // helper opens its own.
            if (database != null && database.isOpen()) {
                database.close();
            }
            instance = new AffairDatabase(context);
            database = instance.getWritableDatabase();
            if (lock == null) {
                lock = new ReentrantLock();
            }
        } else {
            String dbname = null;
            if (android.os.Build.VERSION.SDK_INT < 14) {
                // Below API 14 the name is cut from the path: the part after "databases" (9
                // characters) plus one for the separator, so ".../databases/42affair.db" yields
                // "42affair.db".
                dbname = database.getPath().substring(database.getPath().indexOf("databases") + 9 + 1);
                database.close();
            } else {
                dbname = instance.getDatabaseName();
            }
            // A different count closes the helper and switches to a new one and a new writable
            // handle; the lock is kept.
            if (!databaseName.equals(dbname)) {
                Logger.iForSchedule("OldPullReceiver========TABLE_AFFAIR.equals(dbname)");
                // Taking the lock makes the close and reopen wait for any thread between lock()
                // and unLock(), so none of them has the handle swapped mid-work.
                lock.lock();
                try {
                    instance.close();
                    instance = new AffairDatabase(context);
                    database = instance.getWritableDatabase();
                } finally {
                    lock.unlock();
                }

                // Runs after the lock is released: Affairs is given the absolute path of the new
                // file and AffairsManager then reinitialises against it.
                Affairs.db(context.getDatabasePath(databaseName).getAbsolutePath());
                AffairsManager.getInstance().initAffairDB();
                // When getAffairCount reports no affairs in the newly opened file,
                // getAffairFromSer(0) is called to fill it.
                if (AffairsManager.getInstance().getAffairCount() == 0) {
                    AffairsManager.getInstance().getAffairFromSer(0);
                }
            }
        }
        return instance;
    }

    /**
     * Only drops the helper reference; database is kept until the next getInstance closes it and
     * opens a new one, and lock is kept.
     */
    public static void resetInstance() {
        if (instance != null) {
            instance = null;
        }
    }

    /**
     * Clears the four main tables; members_ext and settings keep their rows. Affairs are deleted
     * first, so the members_delete trigger fired by the members delete finds no affair rows left
     * to decrement.
     */
    public void deleteAllData() {
        execAffairSQL("Delete from " + affairsTable);
        execAffairSQL("Delete from " + membersTable);
        execAffairSQL("Delete from " + attachmentsTable);
        execAffairSQL("Delete from " + repliesTable);
    }

    /**
     * Synchronized on the helper instance, so calls through one helper run one at a time. An
     * SQLException is printed and swallowed, leaving the caller no sign that the statement failed.
     */
    public synchronized void execAffairSQL(String sql) {
        try {
            database.execSQL(sql);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Blocks until the shared ReentrantLock is free. The same thread may take it again, and each
     * lock() needs a matching unLock() from that thread.
     */
    public void lock() {
        lock.lock();
    }

    public void unLock() {
        lock.unlock();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // aid is the local autoincrement key that the other tables point at through their aid
        // column. affair_id is made unique by the index below, and since it defaults to 0, at most
        // one row can hold 0 at a time.
        String affairsTableSQL = "CREATE TABLE "
                + affairsTable
                + "("
                + "aid INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "affair_id INTEGER DEFAULT 0, "
                + "title VARCHAR(255), "
                + "content TEXT, "
                + "keywords VARCHAR(255), "
                + "type tinyINT DEFAULT 0, "
                + "starttime INTEGER, "
                + "endtime INTEGER, "
                + "completed tinyINT DEFAULT 0, "
                + "reminder VARCHAR(255), "
                + "acceptors INT DEFAULT 0, "
                + "members INT DEFAULT 0, "
                + "published INTEGER, "
                + "modified INTEGER , "
                + "user_id BIGINT, "
                + "user_name VARCHAR(32), "
                + "attachments INT DEFAULT 0, "
                + "replies INT DEFAULT 0, "
                + "last_reply_rid BIGINT , "
                + "praise INT DEFAULT 0, "
                + "trample INT DEFAULT 0 , "
                + "unread_num INT DEFAULT 0, "
                + "read_time INT DEFAULT 0 , "
                + "status INT DEFAULT 0, "
                + "mnames TEXT,"
                + "top INT DEFAULT 0, "
                + "sent INT DEFAULT 0,"
                + "location VARCHAR(32)" + ")";

        db.execSQL(affairsTableSQL);

        String affairsIndexSQL = "CREATE UNIQUE INDEX IF NOT EXISTS affairs_affair_id ON " + affairsTable + "(affair_id)";

        db.execSQL(affairsIndexSQL);

        String affairsIndex01SQL = "CREATE INDEX IF NOT EXISTS affairs_modified_top ON " + affairsTable + "(modified)";

        db.execSQL(affairsIndex01SQL);

        // A member row is unique per (aid, user_id) through members_aid_uid; the members_insert
        // trigger relies on the same pair.
        String membersTableSQL = "CREATE TABLE " + membersTable + "(" + "aid INTEGER KEY, " + "user_id BIGINT, "
                + "user_name VARCHAR(32), " + "status INT DEFAULT 0, " + "mtime INTEGER " + ")";

        db.execSQL(membersTableSQL);

        String membersIndexSQL = "CREATE UNIQUE INDEX IF NOT EXISTS members_aid_uid ON " + membersTable + "(aid,user_id)";

        db.execSQL(membersIndexSQL);

        // An attachment belongs to an affair by aid and to a reply by rid, which defaults to 0.
        String attachmentsSQL = "CREATE TABLE " + attachmentsTable
                + "(attid INTEGER PRIMARY KEY AUTOINCREMENT,aid INTEGER, rid INTEGER DEFAULT 0, "
                + "fileid VARCHAR(64), filename VARCHAR(64), "
                + "filesize BIGINT, fileurl VARCHAR(128), filetype VARCHAR(64), " + "status INT DEFAULT 0, "
                + "transbytes BIGINT DEFAULT 0, uptime INTEGER, user_id BIGINT, "
                + "user_name VARCHAR(32), dltime INTEGER, " + "extime INTEGER DEFAULT 0 ,dlpath VARCHAR(128), "
                + "thumbnail VARCHAR(128)" + ")";

        db.execSQL(attachmentsSQL);

        String attachmentsIndexSQL = "CREATE INDEX IF NOT EXISTS attachments_aid_rid ON " + attachmentsTable + "(aid,rid)";

        db.execSQL(attachmentsIndexSQL);

        String syslogSQL = "CREATE TABLE " + repliesTable + "(" + "rid INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "aid INTEGER DEFAULT 0, " + "reply_id INTEGER DEFAULT 0, " + "content TEXT, "
                + "flag INT DEFAULT 0, " + "replyed INTEGER, " + "user_id BIGINT, " + "user_name VARCHAR(32),"
                + "attachments INT DEFAULT 0, " + "praise INT DEFAULT 0, " + "trample INT DEFAULT 0 , "
                + "read INT DEFAULT 0, " + "sent INT DEFAULT 0" + ")";

        db.execSQL(syslogSQL);

        String syslogIndexSQL = "CREATE UNIQUE INDEX IF NOT EXISTS replies_reply_id ON " + repliesTable + "(reply_id)";

        db.execSQL(syslogIndexSQL);

        String syslogIndexSQL02 = "CREATE INDEX IF NOT EXISTS replies_aid ON " + repliesTable + "(aid)";

        db.execSQL(syslogIndexSQL02);

        // After each reply insert, replies grows by one only when the affair's affair_id is above
        // 0, and unread_num grows only when the reply has sent = 3 and read other than 1. modified
        // moves up to replyed only when replyed is later, e.g. modified 100 with replyed 150
        // becomes 150, while replyed 90 leaves it at 100.
        String trigger = "CREATE TRIGGER reply_insert AFTER INSERT ON " + repliesTable + " FOR EACH ROW BEGIN "
                + " UPDATE " + affairsTable + " SET replies = replies + 1 WHERE aid = new.aid AND (SELECT "
                + "affair_id FROM " + "affairs WHERE aid = new.aid) > 0; UPDATE " + affairsTable
                + " SET unread_num = unread_num + 1 WHERE aid = new.aid AND new.sent = 3"
                + " AND new." + "read != 1; UPDATE " + affairsTable
                + " SET modified = new.replyed WHERE aid = new.aid AND new.replyed > modified;" + "END;";

        db.execSQL(trigger);

        String trigger02 = "DROP TRIGGER IF EXISTS members_insert;";
        // Runs BEFORE insert so the existence check still sees the table without the new row: the
        // first (aid, user_id) pair raises members by one, and a repeat of the same pair does not.
        String trigger03 = "CREATE TRIGGER members_insert BEFORE INSERT ON " + membersTable
                + " FOR EACH ROW BEGIN " + " UPDATE " + affairsTable
                + " SET members = members + 1 WHERE aid = new.aid and (select aid from " + membersTable
                + " where aid = new.aid and user_id = new.user_id) is null;" + "END;";

        db.execSQL(trigger02);

        db.execSQL(trigger03);

        String trigger04 = "DROP TRIGGER IF EXISTS members_delete;";
        // Lowers members by one for each deleted member row, matched on the old aid.
        String trigger05 = "CREATE TRIGGER members_delete " + "AFTER DELETE ON " + membersTable + " FOR EACH ROW BEGIN " + " UPDATE " + affairsTable
                + " SET members = members - 1 WHERE aid = old.aid;" + "END;";

        db.execSQL(trigger04);

        db.execSQL(trigger05);

        // Holds one value per name, enforced by the unique settings_name index.
        db.execSQL("CREATE TABLE settings( " + "name VARCHAR(32), " + "val VARCHAR(256) DEFAULT ''" + ")");

        String settingIndexSQL = "CREATE UNIQUE INDEX IF NOT EXISTS settings_name ON settings(name)";

        db.execSQL(settingIndexSQL);

        // The same definition appears in onUpgrade for files older than version 5, so the two
        // copies must match.
        String membersTableExtSQL = "CREATE TABLE members_ext"
                + "(uid INTEGER PRIMARY KEY AUTOINCREMENT," + "user_id INTEGER DEFAULT 0," + "user_name TEXT DEFAULT '', " + "count INTEGER DEFAULT 0, " +
                "mtime INTEGER DEFAULT 0, " + "user_name_pinyin TEXT DEFAULT ''" + " )";
        String membersIndexExtSql = "CREATE UNIQUE INDEX IF NOT EXISTS members_ext_id ON members_ext" + "(user_id)";

        db.execSQL(membersTableExtSQL);
        db.execSQL(membersIndexExtSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An SQLException at any statement skips all the remaining ones; it is printed and
        // onUpgrade returns normally.
        try {
            // The blocks are not exclusive: each one runs when the old version is at or below its
            // bound. Version 1 creates members_ext, adds extime, then adds the praise, trample and
            // read columns; version 4 only creates members_ext.
            if (oldVersion <=4) {
                String membersTableExtSQL = "CREATE TABLE members_ext"
                        + "(uid INTEGER PRIMARY KEY AUTOINCREMENT," + "user_id INTEGER DEFAULT 0," + "user_name TEXT DEFAULT '', " + "count INTEGER DEFAULT 0, " +
                        "mtime INTEGER DEFAULT 0, " + "user_name_pinyin TEXT DEFAULT ''" + " )";
                String membersIndexExtSql = "CREATE UNIQUE INDEX IF NOT EXISTS members_ext_id ON members_ext" + "(user_id)";


                db.execSQL(membersTableExtSQL);
                db.execSQL(membersIndexExtSql);
            }
            if (oldVersion <= 3) {
                String sql = "ALTER TABLE '" + attachmentsTable + "' ADD 'extime' INTEGER  DEFAULT 0  ;";
                db.execSQL(sql);
            }

            if (oldVersion <= 1) {
                //affairs
                String affairsLog1 = "ALTER TABLE '" + affairsTable + "' ADD 'praise' INT DEFAULT 0 ;";
                String affairsLog2 = "ALTER TABLE '" + affairsTable + "' ADD 'trample'  INT DEFAULT 0 ;";
                String affairsLog3 = "ALTER TABLE '" + affairsTable + "' ADD 'unread_num' INT DEFAULT 0 ;";
                String affairsLog4 = "ALTER TABLE '" + affairsTable + "' ADD 'read_time'  INT DEFAULT 0 ;";
                String affairsLog5 = "ALTER TABLE '" + affairsTable + "' ADD 'status' INT DEFAULT 0 ;";

                //replies
                String repliesLog1 = "ALTER TABLE '" + repliesTable + "' ADD 'praise' INT DEFAULT 0 ;";
                String repliesLog2 = "ALTER TABLE '" + repliesTable + "' ADD 'trample'  INT DEFAULT 0 ;";


                db.execSQL(affairsLog1);
                db.execSQL(affairsLog2);
                db.execSQL(affairsLog3);
                db.execSQL(affairsLog4);
                db.execSQL(affairsLog5);
                db.execSQL(repliesLog1);
                db.execSQL(repliesLog2);
            }
        } catch (SQLException e) {
            e.printStackTrace();

        }
    }
}
