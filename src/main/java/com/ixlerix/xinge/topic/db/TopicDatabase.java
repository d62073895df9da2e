/*
 * Per-user SQLiteOpenHelper singleton for the topic store, version 3, with one file named uid +
 * "topic.db". getInstance switches files when the uid changes or when the current file is missing
 * or empty. In those cases it reopens through initDataBase, re-initialises TopicManager and asks
 * it to fetch topics from the server. onCreate builds the tables for topics, members, attachments,
 * replies, details, settings and member extensions, plus their indexes and a detail-to-topic
 * trigger. onUpgrade brings older files up to version 3. The static database handle and dbLock are
 * shared by every caller, and lock and unLock bracket work that must not interleave.
 */
package com.ixlerix.xinge.topic.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.ixlerix.api.topic.Topic;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.xinge.schedule.ScheduleState;
import com.ixlerix.xinge.topic.dao.TopicDao;
import com.ixlerix.xinge.topic.manager.TopicManager;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TopicDatabase extends SQLiteOpenHelper {
    /**
     * Example: uid 42 gives "42topic.db". getInstance rewrites this name from its uid argument on
     * every call, before any open.
     */
    public static String dbName = ScheduleState.affairCount + "topic.db"; // 数据库文件名 uid+topic.db

    public static String topicTable = "_topic_topics";
    public static String memberTable = "_topic_members";
    public static String replyTable = "_topic_replies";
    public static String attachmentTable = "_topic_attachments";
    public static String detailTable = "_topic_details";
    public static String settingsTable = "_topic_settings";
    public static String memberExtTable = "_topic_members_ext";
    private static TopicDatabase instance = null;

    /**
     * The open handle is shared statically. initDataBase replaces it, and execTOPICQL and
     * getInstance read it.
     */
    public static SQLiteDatabase database = null;
    /**
     * Stays null until the first initDataBase.
     */
    static private Lock dbLock;

    private TopicDatabase(Context context) {
        // Version 3. Files created at a lower version go through onUpgrade on open.
        super(context, dbName, null, 3);
    }

    @SuppressLint("NewApi")
    public static TopicDatabase getInstance(Context context, int uid) {
        // Three outcomes. If no instance exists, the database is opened. If the name matches and
        // the file has content, the existing instance is returned. Otherwise the database is
        // reopened and a server fetch starts: type 0 when the file was missing or empty, and for a
        // different user type 1, or 0 when TopicDao.isFirstGetTopics() is true.
        dbName = uid + "topic.db";
        if (instance == null) {
            initDataBase(context);
            Logger.iForTopic("z----------------r db creat");
        } else {
            //判断是否是同一个用户
            String dbname = "";
            if (Build.VERSION.SDK_INT < 14) {
                String path = database.getPath();
                int index = path.indexOf("databases");
                // Example: ".../databases/42topic.db". indexOf finds "databases", and adding 10
                // skips "databases/" to leave "42topic.db". On this path the handle is closed
                // right after its path is read.
                dbname = database.getPath().substring(index + 10);
                database.close();
            } else {
                dbname = instance.getDatabaseName();
            }
            File sql = new File(database.getPath());
            if (dbName.equals(dbname)) {
                // !(length != 0) means the file is empty, so a missing or zero-length file is
                // rebuilt.
                if (!sql.exists() || !(sql.length() != 0)) {
                    initDataBase(context);

                    TopicManager.getInstance().initTopicDB(context);
                    int type = 0;
                    TopicManager.getInstance().getTopicFromSer(type, context);
                    return instance;
                }
            } else {
                initDataBase(context);

                TopicManager.getInstance().initTopicDB(context);
                int type = 1;
                if (TopicDao.isFirstGetTopics()) {
                    type = 0;
                }
                TopicManager.getInstance().getTopicFromSer(type, context);

                Logger.iForTopic("z----------------r db recreat");
                return instance;
            }
        }

        return instance;
    }

    public static void initDataBase(Context context) {
        // The previous handle is closed before a new helper replaces it. getReadableDatabase then
        // runs onCreate or onUpgrade as needed.
        if (database != null && database.isOpen()) {
            database.close();
        }
        instance = new TopicDatabase(context);
        database = instance.getReadableDatabase();
        // The lock is created once and kept across inits, so a lock() taken before a re-init is
        // released by unLock() afterwards. ReentrantLock.unlock throws
        // IllegalMonitorStateException when the calling thread does not hold the lock.
        if (dbLock == null) {
            dbLock = new ReentrantLock();
        }
        // This path comes from the same dbName the helper was just constructed with. Topic.db
        // receives it so the api layer uses the same file.
        File dbFile = context.getDatabasePath(dbName);

        String path = dbFile.getAbsolutePath();
        Logger.iForTopic("z----------------r path " + path);
        Topic.db(dbFile.getAbsolutePath());
    }

    public static void resetInstance() {
        Logger.iForTopic("z----r resetInstance");
        if (instance != null) {
            // Only the instance is dropped. database remains until the next getInstance closes and
            // reopens it through initDataBase; dbLock is kept.
            instance = null;
        }
    }

    public void deleteAllData() {
        // Clears rows from the topics, members, replies and details tables. Attachments, settings
        // and member extensions keep their rows, and all tables remain.
        execTOPICQL("Delete from " + topicTable);
        execTOPICQL("Delete from " + memberTable);
        execTOPICQL("Delete from " + replyTable);
        execTOPICQL("Delete from " + detailTable);
    }

    /**
     * Synchronized on this helper. A failed statement is printed and swallowed, so callers get no
     * signal of failure.
     */
    synchronized public void execTOPICQL(String QL) {

        try {
            database.execSQL(QL);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void lock() {
        // ReentrantLock lets one thread nest lock() calls, and each one needs a matching unLock().
        dbLock.lock();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        Logger.iForTopic("z----------------r SQLiteDatabase");
        // 事务创建表
        String CREAT_TOPIC_TABLE = "CREATE TABLE " + topicTable + "(" +
                "topic_row_id INTEGER PRIMARY KEY AUTOINCREMENT, " +    //本地行号
                "topic_status INTEGER DEFAULT 0 ," +            //列表显示状态 ，需要清除草稿
                "topic_last_reply_id INTEGER DEFAULT 0," +
                "topic_last_reply_sent INTEGER DEFAULT 0," +
                "topic_last_reply_type INTEGER DEFAULT 0, " +
                "topic_last_reply_mtime  REAL DEFAULT 0," +
                "topic_id INTEGER DEFAULT 0, " +                //话题（讨论）id
                "topic_reply_id INTEGER DEFAULT 0, " +          //评论 id
                "topic_title VARCHAR(255), " +                  //标题（暂不用）
                "topic_content TEXT, " +                        //内容
                "topic_local_reply_count INTEGER DEFAULT 0,  " +          //评论总数
                "topic_uid INTEGER DEFAULT 0," +                 //创建者
                "topic_chg_count INTEGER DEFAULT 0," +              //改变次数
                "topic_read_count INTEGER DEFAULT 1, " +        //阅读次数
                "topic_ctime  REAL DEFAULT 0,  " +               //创建时间
                "topic_mtime  REAL DEFAULT 0," +                 //最后修改时间
                "topic_last_modify_uid INTEGER DEFAULT 0, " +     //最后更新用户
                "topic_attachment_count INTEGER DEFAULT 0,  " +          //附件总数
                "topic_member_count INTEGER DEFAULT 0, " +       //成员总数
                "topic_last_reply_content TEXT,"+               //最新评论内容
                "topic_last_reply_uid INTEGER DEFAULT 0,  " +  //最后评论用户
                "topic_last_reply_attachment_count INTEGER DEFAULT 0, " +//最后回复的附件数目
                "topic_unread_num INTEGER DEFAULT 0," +          //新评论数
                "topic_read_time INTEGER DEFAULT 0,  " +
                "topic_sent INTEGER DEFAULT 0, " +        //是否同步到服务器
                "topic_top INTEGER DEFAULT 0)";        //是否置顶:0-未置顶

        db.execSQL(CREAT_TOPIC_TABLE);
        // The unique index allows at most one topic row per topic_id value, including the default
        // 0.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS topic_topic_id ON " + topicTable + "(topic_id)");
        db.execSQL("CREATE INDEX IF NOT EXISTS topic_topic_mtime ON " + topicTable + "(topic_mtime)");

        // 成员表
        String CREAT_TOPIC_MEMBERS_TABLE = "CREATE TABLE " + memberTable + "(" +
                "member_row_id INTEGER PRIMARY KEY AUTOINCREMENT,  " +   //本地行号
                "member_id INTEGER DEFAULT 0,  " +              //成员id
                "member_name VARCHAR(64) DEFAULT '', " +   //成员姓名
                "member_del_flag INTEGER DEFAULT 0, " +      //是否删除
                "member_mtime  REAL NOT NULL,  " +            //添加时间
                "member_from INTEGER DEFAULT 0,  " +//添加用户
                "member_status INTEGER DEFAULT 0, " +        //是否已读
                "member_topic_id INTEGER DEFAULT 0, " +       //讨论的id
                "member_topic_row_id INTEGER DEFAULT 0,  " +  // 讨论本地行号（同一个评论可能需要发给多个用户，这样，用户就可能要记录多条）
                "member_last_readtime INTEGER DEFAULT 0 )";  //最后阅读时间

        db.execSQL(CREAT_TOPIC_MEMBERS_TABLE);
        // A member can appear once per local topic row and once per server topic id.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS _topic_members_id ON " + memberTable + "(member_id,member_topic_row_id)");
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS members_tid_uid ON " + memberTable + "(member_topic_id,member_id)");

        //附件表
        String CREAT_TOPIC_ATTACHMENTS_TABLE = "CREATE TABLE " + attachmentTable + "(" +
                " attachment_row_id INTEGER PRIMARY KEY AUTOINCREMENT, " +   //本地行号
                "attachment_id INTEGER DEFAULT 0, " +          //附件
                "attachment_status INTEGER DEFAULT 0, " +          //是否删除
                "attachment_topic_id INTEGER DEFAULT 0, " +        //讨论id
                " attachment_reply_id INTEGER DEFAULT 0, " +        //评论id
                "attachment_reply_row_id INTEGER DEFAULT 0,  " +  //评论行号
                "attachment_detail_id INTEGER DEFAULT 0,  " +   //详情Id
                "attachment_file_id VARCHAR(64),"+                //文件id
                "attachment_file_size BIGINT, " +        //文件大小
                "attachment_file_type VARCHAR(64), " +  //文件类型
                "attachment_file_url VARCHAR(128)  DEFAULT '',"+              //文件url
                "attachment_file_name VARCHAR(64)  DEFAULT '', " +  //文件名称
                "attachment_file_cuid INTEGER DEFAULT 0,   " +    //文件创建人
                "attachment_file_ctime REAL DEFAULT 0, " +   //上传时间
                "attachment_file_deluid INTEGER DEFAULT 0,  " +    //删除人
                "attachment_file_deltime REAL DEFAULT 0, " +   //删除时间
                "attachment_thumbnail VARCHAR(128), " +   //缩略图名称
                "attachment_dlpath VARCHAR(128),  " +   //下载(保存)路径
                "attachment_dltime INTEGER DEFAULT 0," +   //下载时间
                "attachment_extime INTEGER DEFAULT 0, " +   //过期时间
                "attachment_type INTEGER DEFAULT 0,   " +          //类型
                "attachment_remark TEXT,   " +              //备注
                "attachment_transbytes BIGINT DEFAULT 0," +  //已下载大小
                "attachment_uptime INTEGER DEFAULT 0)";           //缓存更新时间
        db.execSQL(CREAT_TOPIC_ATTACHMENTS_TABLE);
        db.execSQL("CREATE INDEX IF NOT EXISTS attachments_tid_rid ON " + attachmentTable + "(attachment_topic_id,attachment_reply_id)");
        //评论表
        String CREATE_TOPIC_REPLY_TABLE = "CREATE TABLE " + replyTable + "(" +
                " reply_row_id INTEGER PRIMARY KEY AUTOINCREMENT," +           //本地行号
                "reply_id INTEGER DEFAULT 0," +              //ID
                "reply_topic_id INTEGER DEFAULT 0, " +       //讨论ID
                "reply_topic_row_id INTEGER DEFAULT 0, " + //讨论本地行号
                "reply_detail_id INTEGER DEFAULT 0, " +   //内容ID
                "reply_sent INTEGER DEFAULT 0," +
                "reply_ref_reply_id INTEGER DEFAULT 0," +    //引用ID
                "reply_ref_detail_id INTEGER DEFAULT 0, " +    //引用内容ID
                "reply_ctime  REAL DEFAULT 0, " +     //创建时间
                "reply_mtime  REAL DEFAULT 0, " +     //最后时间
                "reply_uid INTEGER DEFAULT 0, " +        //创建者
                "reply_chg_count INTEGER DEFAULT 0, " +               //修改次数
                "reply_attachments INT DEFAULT 0, " +   //附件
                "reply_type INTEGER DEFAULT 0, " +     //类型
                "reply_status INTEGER DEFAULT 0)";                     //状态
        db.execSQL(CREATE_TOPIC_REPLY_TABLE);
        // The unique index allows at most one reply row per reply_id value, including the default
        // 0.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS replies_reply_id ON " + replyTable + "(reply_id)");

        //话题内容详情
        String CREATE_TOPIC_DETAIL_TABLE = "CREATE TABLE " + detailTable + "(" +
                " detail_row_id INTEGER PRIMARY KEY AUTOINCREMENT, " + //本地行号
                "detail_sent INTEGER DEFAULT 0," +          //是否同步服务端
                "detail_id INTEGER DEFAULT 0,"+             //ID
                "detail_reply_id INTEGER DEFAULT 0,  " +      //评论ID
                "detail_topic_id INTEGER DEFAULT 0, " +    //讨论ID
                "detail_reply_row_id INTEGER DEFAULT 0, " + //评论本地行号
                "detail_uid INTEGER DEFAULT 0, " +  //创建者
                "detail_content TEXT, " +           //详情
                "detail_ctime  REAL DEFAULT 0, " +  //创建时间
                "detail_attachments TEXT DEFAULT '', " +    //附件
                "detail_praise INT DEFAULT 0, "+     //点赞
                "detail_trample INT DEFAULT 0 )"; //踩
        db.execSQL(CREATE_TOPIC_DETAIL_TABLE);
        // The unique index allows at most one detail row per detail_id value, including the
        // default 0.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS detail_detail_id ON " + detailTable + "(detail_id)");

        String CREATE_TOPIC_SETTINGS_TABLE = "CREATE TABLE " + settingsTable + "( name VARCHAR(32), val VARCHAR(256) DEFAULT '')";
        db.execSQL(CREATE_TOPIC_SETTINGS_TABLE);
        // Settings act as a name/value map, one row per name. It is seeded below with
        // topic_list_old and topic_list_new set to 0.
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS settings_name ON " + settingsTable + "(name)");

        //插入初始化数据
        db.execSQL("INSERT INTO " + settingsTable + " VALUES('topic_list_old', 0)");
        db.execSQL("INSERT INTO " + settingsTable + " VALUES('topic_list_new', 0)");

        db.execSQL("DROP TRIGGER IF EXISTS detail_update;");
        // For each updated detail row, the trigger copies the new detail_content into
        // topic_content of the topic row with the same topic_id and topic_reply_id as the detail's
        // old values.
        db.execSQL("CREATE TRIGGER detail_update" + "AFTER UPDATE  ON " + detailTable + " FOR EACH ROW BEGIN  UPDATE " + topicTable + " SET " + " topic_content=new.detail_content" + " WHERE topic_id = old.detail_topic_id AND topic_reply_id = old.detail_reply_id;" + "END;");
        createMemberExtTable(db);
    }

    private void createMemberExtTable(SQLiteDatabase db) {
        // Called from both onCreate and onUpgrade, so new files and upgraded files end with the
        // same member extension table.
        String memberExtTabeSql = "CREATE TABLE " + memberExtTable + "(" +
                "member_ext_row_id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "member_id INTEGER DEFAULT 0," +
                "member_name TEXT DEFAULT ''," +
                "member_count INTEGER DEFAULT 0," +
                "member_time INTEGER DEFAULT 0," +
                "member_name_pinyin TEXT DEFAULT '')";
        db.execSQL(memberExtTabeSql);
        db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS members_ext_id ON " + memberExtTable + "(member_id)");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            // Example: a version 1 file gets both the member extension table and the added column,
            // and a version 2 file gets only the table. An SQLException is printed and swallowed,
            // so the helper still records version 3.
            if (oldVersion <= 2) {
                createMemberExtTable(db);
            }
            if (oldVersion <= 1) {
                String addTopicMtime = "ALTER TABLE '" + topicTable + "' ADD 'topic_last_reply_mtime' INTEGER  DEFAULT 0  ;";
                db.execSQL(addTopicMtime);
            }
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public void unLock() {
        dbLock.unlock();
    }
}
