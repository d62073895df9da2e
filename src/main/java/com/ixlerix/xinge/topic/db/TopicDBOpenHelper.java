/*
 * Keeps one SQLite database per user for topics, members, replies, attachments, details, settings
 * and a recent-contact list, and shares it through static fields used by every caller. getInstance
 * names the file after the user id and builds the helper through initDataBase on first use. It
 * rebuilds the helper when the user id changes or the file is gone or empty, then has TopicManager
 * re-initialise and fetch topics from the server. initDataBase opens the database, creates the
 * shared lock once and passes the file path to Topic.db. onCreate builds the schema and seeds the
 * settings rows, and onUpgrade adds what versions 1 and 2 lack.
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
import com.ixlerix.xinge.schedule.GlobalParamers;
import com.ixlerix.xinge.topic.dao.TopicDao;
import com.ixlerix.xinge.topic.manager.TopicManager;

import java.io.File;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class TopicDBOpenHelper extends SQLiteOpenHelper {
	/**
	 * onUpgrade has one branch for each older version (2 or below, 1 or below), so raising this
	 * number needs a matching branch there.
	 */
	public static final int DB_VERSION = 3;// 数据库版本号
	/**
	 * Holds a file name, not a table name: it starts from GlobalParamers.userId, and getInstance
	 * overwrites it with its userId argument before anything is opened, so user 42 gives
	 * "42topic.db".
	 */
	public static String TABLE_TOPIC_NAME = GlobalParamers.userId + "topic.db";// 数据库名
	public static String TABLE_TOPIC = "_topic_topics";
	public static String TABLE_TOPIC_MEMBER = "_topic_members";
	public static String TABLE_TOPIC_REPLY = "_topic_replies";
	public static String TABLE_TOPIC_ATTACH = "_topic_attachments";
	public static String TABLE_TOPIC_DETAILS = "_topic_details";
	/**
	 * onCreate and creatRecentMember write the settings and recent-member table names as literals,
	 * so changing these two fields alone does not rename those tables.
	 */
	public static String TABLE_TOPIC_SETTING = "_topic_settings";
	public static String TABLE_TOPIC_RECENT = "_topic_members_ext";//筛选联系人
	
	private static Lock mDBLock;
	/**
	 * The helper and the database below are process-wide; initDataBase replaces both together, and
	 * it closes the old database before replacing it.
	 */
	private static TopicDBOpenHelper helper = null;
	public static SQLiteDatabase mTopicDatabase = null;

	private TopicDBOpenHelper(Context context) {
		super(context, TABLE_TOPIC_NAME, null, DB_VERSION);
	}


    /**
     * 获取当前用户的数据库帮助类，用户变更或数据库文件丢失时重新创建
     * @param context
     * @param userId
     * @return 
	 */
	@SuppressLint("NewApi")
	public static TopicDBOpenHelper getInstance(Context context, int userId) {
		// The name is set before any branch, so a new helper opens the file for this user and the
		// comparison below checks against this user.
		TABLE_TOPIC_NAME = userId + "topic.db";
		if (helper == null) {
            initDataBase(context);
            Logger.iForTopic("z----------------r db creat");
		} else {
			String name = "";
			// Below API 14 the name is taken from the path: "databases" is 9 characters, so +10
			// also skips the slash, and ".../databases/42topic.db" gives "42topic.db"; this branch
			// also closes the database.
			if (Build.VERSION.SDK_INT < 14) {
				// 跳过路径中的 "databases/"
				name = mTopicDatabase.getPath().substring(mTopicDatabase.getPath().indexOf("databases") + 10);
				mTopicDatabase.close();
			} else {
				name = helper.getDatabaseName();
			}
			
			// The file handle is only checked in the same-user branch, to detect that the database
			// file was deleted or truncated.
			File database = new File(mTopicDatabase.getPath());
			// Different user: the database is reopened before TopicManager re-initialises, and the
			// fetch starts at 0 only while TopicDao reports that topics have not yet been fetched,
			// otherwise at 1.
			if (!TABLE_TOPIC_NAME.equals(name)) { // 用户变更
                initDataBase(context);
                TopicManager.getInstance().initTopicDB(context);
                int isStart = 0; // 从0开始取
				boolean firstGetTopics = TopicDao.isFirstGetTopics();
				if (!firstGetTopics) {
					isStart = 1;
				}
				TopicManager.getInstance().getTopicFromSer(isStart, context);
                Logger.iForTopic("z----------------r db recreat");
			} else {
				// Same user but the file is missing or zero bytes: the database is rebuilt and
				// topics are fetched again starting from 0.
				if(!database.exists() || database.length() == 0){
                    initDataBase(context);
                    TopicManager.getInstance().initTopicDB(context);
                    TopicManager.getInstance().getTopicFromSer(0, context);
				}
			}
		}

		
		// Callers receive the shared helper, which may be a different object from the one returned
		// by the previous call.
		return helper;
	}
	
	/**
	* 创建数据库帮助类并打开数据库
	* @param context
	*/
	public static void initDataBase(Context context){
	    // Closing the previous database first keeps its handle from staying open once
	    // mTopicDatabase points to the new one.
	    if (mTopicDatabase != null && mTopicDatabase.isOpen()) {
	        mTopicDatabase.close();
	    }
	    helper = new TopicDBOpenHelper(context);
        // Opening the database is the point where SQLiteOpenHelper runs onCreate for a new file or
        // onUpgrade for an older version.
        mTopicDatabase = helper.getReadableDatabase();
        // The lock is created on the first call and kept. lock() and unLock() fail with a null
        // lock until this has run once.
        if (mDBLock == null) {
            mDBLock = new ReentrantLock();
        }

    	// Topic.db receives the absolute path of the same file that the helper has just opened.
    	String topicPath = context.getDatabasePath(TABLE_TOPIC_NAME).getAbsolutePath();
        Logger.iForTopic("z----------------r path "+ topicPath);
        Topic.db(topicPath);
	}
	/**
	 * The lock is static, so it is shared by all helper instances; unLock must run on the thread
	 * that called lock, or ReentrantLock throws IllegalMonitorStateException.
	 */
	public void lock() {
		mDBLock.lock();
	}

	public void unLock() {
		mDBLock.unlock();
	}

	/**
	 * Only the helper reference is cleared; mTopicDatabase stays set, so the next getInstance call
	 * goes through initDataBase, which closes it.
	 */
	public static void resetInstance() {
		Logger.iForTopic( "z----r resetInstance");
		if (helper != null) {
			helper = null;
		}
	}

	/**
	 * 创建各表
	 * 
	 * @param db
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs once, inside the first open of a new file; it creates the tables, their indexes,
		// the seeded settings rows, a trigger and the recent-member table.
		Logger.iForTopic( "z----------------r SQLiteDatabase");
		// 创建Topics表
		db.execSQL("CREATE TABLE " + TABLE_TOPIC
				+ "(topic_row_id INTEGER PRIMARY KEY AUTOINCREMENT, topic_status INTEGER DEFAULT 0 "
				+ ",topic_last_reply_id INTEGER DEFAULT 0"
				+ ",topic_last_reply_sent INTEGER DEFAULT 0" 
				+ ",topic_last_reply_type INTEGER DEFAULT 0" 
				+ ", topic_last_reply_mtime  REAL DEFAULT 0"
				+ ",topic_id INTEGER DEFAULT 0" +

		", topic_reply_id INTEGER DEFAULT 0, topic_title VARCHAR(255), topic_content TEXT, topic_local_reply_count INTEGER DEFAULT 0"
				+ ",  topic_uid INTEGER DEFAULT 0" + ",topic_chg_count INTEGER DEFAULT 0"
				+ ",topic_read_count INTEGER DEFAULT 1, topic_ctime  REAL DEFAULT 0" + ",  topic_mtime  REAL DEFAULT 0"
				+ ",topic_last_modify_uid INTEGER DEFAULT 0, topic_attachment_count INTEGER DEFAULT 0"
				+ ",  topic_member_count INTEGER DEFAULT 0, topic_last_reply_content TEXT"
				+ ",topic_last_reply_uid INTEGER DEFAULT 0"
				+ ",  topic_last_reply_attachment_count INTEGER DEFAULT 0, topic_unread_num INTEGER DEFAULT 0"
				+ ",topic_read_time INTEGER DEFAULT 0" + ",  topic_sent INTEGER DEFAULT 0" + ", topic_top INTEGER DEFAULT 0)");

		// Because topic_id is unique, a plain insert of a second row with the same topic_id fails.
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS topic_topic_id ON " + TABLE_TOPIC + "(topic_id)");
		db
				.execSQL("CREATE INDEX IF NOT EXISTS topic_topic_mtime ON " + TABLE_TOPIC + "(topic_mtime)");
		
		// 创建Members表
		db.execSQL("CREATE TABLE " + TABLE_TOPIC_MEMBER
				+ "(member_row_id INTEGER PRIMARY KEY AUTOINCREMENT,  member_id INTEGER DEFAULT 0"
				+ ",  member_name VARCHAR(64) DEFAULT '', member_del_flag INTEGER DEFAULT 0"
				+ ", member_mtime  REAL NOT NULL,  member_from INTEGER DEFAULT 0" 
				+ ",  member_status INTEGER DEFAULT 0"
				+ ", member_topic_id INTEGER DEFAULT 0, member_topic_row_id INTEGER DEFAULT 0"
				+ ",  member_last_readtime INTEGER DEFAULT 0 )");
		// Two unique keys on members, (member_id, member_topic_row_id) and (member_topic_id,
		// member_id), so a member can be stored only once per topic under either key.
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS _topic_members_id ON " + TABLE_TOPIC_MEMBER
				+ "(member_id,member_topic_row_id)");
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS members_tid_uid ON " + TABLE_TOPIC_MEMBER
				+ "(member_topic_id,member_id)");
		// 创建Attachments表
		db.execSQL("CREATE TABLE "
				+ TABLE_TOPIC_ATTACH
				+ "( attachment_row_id INTEGER PRIMARY KEY AUTOINCREMENT, attachment_id INTEGER DEFAULT 0, "
				+ "attachment_status INTEGER DEFAULT 0, attachment_topic_id INTEGER DEFAULT 0"
				+ ",  attachment_reply_id INTEGER DEFAULT 0, attachment_reply_row_id INTEGER DEFAULT 0"
				+ ",  attachment_detail_id INTEGER DEFAULT 0"
				+ ",  attachment_file_id VARCHAR(64)"
				+ ",attachment_file_size BIGINT"
				+ ", attachment_file_type VARCHAR(64)"
				+ ", attachment_file_url VARCHAR(128)  DEFAULT ''"
				+ ",attachment_file_name VARCHAR(64)  DEFAULT ''"
				+ ", attachment_file_cuid INTEGER DEFAULT 0"
				+ ",   attachment_file_ctime REAL DEFAULT 0"
				+ ", attachment_file_deluid INTEGER DEFAULT 0"
				+ ",  attachment_file_deltime REAL DEFAULT 0"
				+ ", attachment_thumbnail VARCHAR(128)"
				+ ", attachment_dlpath VARCHAR(128),  attachment_dltime INTEGER DEFAULT 0"
				+ ",attachment_extime INTEGER DEFAULT 0"
				+ ", attachment_type INTEGER DEFAULT 0"
				+ ",   attachment_remark TEXT"
				+ ",   attachment_transbytes BIGINT DEFAULT 0"
				+ ",attachment_uptime INTEGER DEFAULT 0)");

		// This index is not unique, so one topic and reply pair can have many attachment rows.
		db.execSQL("CREATE INDEX IF NOT EXISTS attachments_tid_rid ON " + TABLE_TOPIC_ATTACH
				+ "(attachment_topic_id,attachment_reply_id)");
		// 创建Replies表
		db.execSQL("CREATE TABLE " + TABLE_TOPIC_REPLY
				+ "( reply_row_id INTEGER PRIMARY KEY AUTOINCREMENT,reply_id INTEGER DEFAULT 0"
				+ ",reply_topic_id INTEGER DEFAULT 0, reply_topic_row_id INTEGER DEFAULT 0, reply_detail_id INTEGER DEFAULT 0"
				+ ", reply_sent INTEGER DEFAULT 0,reply_ref_reply_id INTEGER DEFAULT 0"
				+ ",reply_ref_detail_id INTEGER DEFAULT 0, reply_ctime  REAL DEFAULT 0"
				+ ", reply_mtime  REAL DEFAULT 0, reply_uid INTEGER DEFAULT 0"
				+ ", reply_chg_count INTEGER DEFAULT 0, reply_attachments INT DEFAULT 0"
				+ ", reply_type INTEGER DEFAULT 0, reply_status INTEGER DEFAULT 0)");

		// reply_id is unique, so each reply id can appear in only one row.
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS replies_reply_id ON " + TABLE_TOPIC_REPLY
				+ "(reply_id)");
		// 创建Details表
		db.execSQL("CREATE TABLE " + TABLE_TOPIC_DETAILS
				+ "( detail_row_id INTEGER PRIMARY KEY AUTOINCREMENT, detail_sent INTEGER DEFAULT 0"
				+ "," + "detail_id INTEGER DEFAULT 0"
				+ "," + "detail_reply_id INTEGER DEFAULT 0,  detail_topic_id INTEGER DEFAULT 0"
				+ ", detail_reply_row_id INTEGER DEFAULT 0, detail_uid INTEGER DEFAULT 0"
				+ ", detail_content TEXT, detail_ctime  REAL DEFAULT 0"
				+ ", detail_attachments TEXT DEFAULT '', detail_praise INT DEFAULT 0"
				+ ", detail_trample INT DEFAULT 0 )");

		// detail_id is unique, so each detail id can appear in only one row.
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS detail_detail_id ON " + TABLE_TOPIC_DETAILS
				+ "(detail_id)");
		// 创建settings表
		db.execSQL("CREATE TABLE _topic_settings( name VARCHAR(32), val VARCHAR(256) DEFAULT '')");
		// The unique index on name makes each setting a single row, so inserting a name that
		// already exists fails.
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS settings_name ON _topic_settings(name)");

		// 插入settings表的数据用于 标记 topic拉取的状态
		db.execSQL("INSERT INTO _topic_settings VALUES('topic_list_old', 0)");
		// Seeds the two settings rows, topic_list_old and topic_list_new, with 0 when the database
		// is created.
		db.execSQL("INSERT INTO _topic_settings VALUES('topic_list_new', 0)");

		// 创建detail表内容发生变化后触发topic表变化的触发
		db.execSQL("DROP TRIGGER IF EXISTS detail_update;");
		// For each updated details row, the trigger writes the new detail_content into the topic
		// row whose topic_id and topic_reply_id match the old detail's ids.
		db.execSQL("CREATE TRIGGER " + "detail_update" + "AFTER UPDATE "
				+ " ON " + TABLE_TOPIC_DETAILS + " FOR EACH ROW " + "BEGIN "
				+ " UPDATE " + TABLE_TOPIC + " SET "
				+ " topic_content=new.detail_content WHERE topic_id = old.detail_topic_id AND topic_reply_id = old.detail_reply_id;END;");
		
		// New files get the recent-member table here; files from version 2 or earlier get it from
		// onUpgrade.
		creatRecentMember(db);
		
	}


	/**
	 * Builds the recent-contact table with a unique member_id, so each member has one row; the
	 * CREATE TABLE has no IF NOT EXISTS, so running it on a database that already has the table
	 * throws SQLException.
	 */
	private void creatRecentMember(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE _topic_members_ext(member_ext_row_id INTEGER PRIMARY KEY AUTOINCREMENT," 
				+ "member_id INTEGER DEFAULT 0,"
		        + "member_name TEXT DEFAULT ''," 
				+ "member_count INTEGER DEFAULT 0,"
		        + "member_time INTEGER DEFAULT 0,"
				+"member_name_pinyin TEXT DEFAULT ''" + ")");
		db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS members_ext_id ON _topic_members_ext(member_id)");
	}


	/**
	 * 升级数据库
	 * 
	 * @param db
	 * @param oldVersion
	 * @param newVersion
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// One try covers both steps, so if the first step fails the second is skipped and the
		// error is only printed.
		try {
			// Files at version 2 or below have no recent-member table; an upgrade from 1 runs both
			// steps, and an upgrade from 2 runs only this one.
			if(oldVersion <= 2){
				creatRecentMember(db);
			}
			// Version 1 files lack topic_last_reply_mtime, which this step adds as INTEGER with a
			// default of 0.
			if(oldVersion <= 1){
				String alertAffairExtime = "ALTER TABLE '" + TABLE_TOPIC
						+ "' ADD 'topic_last_reply_mtime' INTEGER  DEFAULT 0  ;";
				db.execSQL(alertAffairExtime);
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 执行SQL语句
	 * 
	 * @param sql
	 */
	public synchronized void execTOPICQL(String sql) {
		// synchronized on this instance, so it only serialises calls made through the same helper;
		// it runs on the static database, and SQL errors are printed, not thrown, so the caller is
		// not told of a failure.
		try {
			mTopicDatabase.execSQL(sql);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Function:  删除所有的数据
	 */
	public void deleteAllData(){
		// Empties the topics, members, attachments and replies tables with four separate
		// statements, and leaves the details, settings and recent-member tables as they are.
		String sql = "Delete from " + TABLE_TOPIC;
		execTOPICQL(sql);
		sql = "Delete from " + TABLE_TOPIC_MEMBER;
		execTOPICQL(sql);
		sql = "Delete from " + TABLE_TOPIC_ATTACH;
		execTOPICQL(sql);
		sql = "Delete from " + TABLE_TOPIC_REPLY;
		execTOPICQL(sql);
	}
}
