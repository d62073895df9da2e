/*
 * An Android SQLite helper that owns one shared database instance, named from a per-account key
 * plus "xingeconnect.db". The static accessors lazily call initiate with the context stored by
 * setAppContext, so that context must be set before first use. initiate recomputes the name and
 * replaces the shared helper when the name has changed, which switches to another account's
 * database file. onCreate builds the tables, and onUpgrade replays each schema step after the
 * stored version, using XingeConnectTable for table names.
 */
package com.ixlerix.connect.database;

import android.content.Context;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.cynovel.common.util.StringUtils;
import com.ixlerix.connect.base.util.Logger;
import com.ixlerix.connect.base.util.PreferenceUser;
import com.ixlerix.connect.channel.chat.ChatConstant;
import com.ixlerix.connect.database.dbTable.DBAttribute;
import com.ixlerix.connect.database.dbTable.DBBackupDownLoadFile;
import com.ixlerix.connect.database.dbTable.DBChatMessage;
import com.ixlerix.connect.database.dbTable.DBChatParticipant;
import com.ixlerix.connect.database.dbTable.DBChatRoom;
import com.ixlerix.connect.database.dbTable.DBCollection;
import com.ixlerix.connect.database.dbTable.DBDownLoad;
import com.ixlerix.connect.database.dbTable.DBFileDownLoad;
import com.ixlerix.connect.database.dbTable.DBNotify;
import com.ixlerix.connect.database.dbTable.DBSettingNew;
import com.ixlerix.connect.database.dbTable.DBUserProfile;
import com.ixlerix.connect.database.dbTable.DBXingeUser;

public class XingeConnectDb extends SQLiteOpenHelper {
	
	/**
	 * Raising this makes SQLiteOpenHelper run onUpgrade on existing databases, so each raise needs
	 * a matching step there.
	 */
	public static final int DATABASE_VERSION = 21;
	/**
	 * Computed at class load; initiate recomputes it because the account key can change later.
	 */
	private static String DATABASE_NAME = getDBNameKey()+"xingeconnect.db";
	private Context mContext = null;
	/**
	 * The single shared helper; it stays null until initiate runs.
	 */
	private static XingeConnectDb _sharedDatabase = null;
	
	private static Context appContext = null;
	/**
	 * Behaves the same as getWritableDB.
	 */
	public static SQLiteDatabase getDB() {
		if (_sharedDatabase == null) {
			XingeConnectDb.initiate(appContext);
		}

		// A quote from the doc: Once a database is successfully opened for
		// writing, it is cached, so you can call this method every time you
		// need to write to the database
		return _sharedDatabase.getWritableDatabase();
	}
	
	/**
	 * ChatConstant.DBMobileKey takes precedence; if it is null or empty, the stored mobile value
	 * from PreferenceUser is used instead.
	 */
	private static String getDBNameKey(){
		if(StringUtils.isNullOrEmpty(ChatConstant.DBMobileKey))
			return PreferenceUser.GetMobileValue();
		else
			return ChatConstant.DBMobileKey;
	}
	
	public static SQLiteDatabase getReadableDB() {
		if (_sharedDatabase == null) {
			XingeConnectDb.initiate(appContext);
		}

		return _sharedDatabase.getReadableDatabase();
	}

	/**
	 * Returns 0 when the package info lookup throws NameNotFoundException.
	 */
	public static int getVersionCode(){
		
		int version =0 ;
		try {
			version =appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}
	
	public static SQLiteDatabase getWritableDB() {
		if (_sharedDatabase == null) {
			XingeConnectDb.initiate(appContext);
		}

		// A quote from the doc: Once a database is successfully opened for
		// writing, it is cached, so you can call this method every time you
		// need to write to the database
		return _sharedDatabase.getWritableDatabase();
	}

	/**
	 * Synchronized so that concurrent callers cannot each build a helper at the same time.
	 */
	public static synchronized void initiate(Context context) {	
		DATABASE_NAME = getDBNameKey()+"xingeconnect.db";
		Logger.iForImModule("XingeConnectDb initiate DBName:"+DATABASE_NAME);
		if (_sharedDatabase == null) {
			_sharedDatabase = new XingeConnectDb(context);
		} else {
			// SQLiteOpenHelper.getDatabaseName exists only from API 14. Below that, the name is
			// cut from the open file's path after "databases/", e.g.
			// ".../databases/123xingeconnect.db" gives "123xingeconnect.db".
			if (Build.VERSION.SDK_INT < 14) {
				String currentDBName = getDB().getPath()
						.substring(getDB().getPath().indexOf("databases") + "databases".length() + 1);
				// On this older path the open database is closed whether or not the name has
				// changed.
				getDB().close();
				if (!DATABASE_NAME.equals(currentDBName)) { // It must not contain a leading "/"
					_sharedDatabase = new XingeConnectDb(context);
				}
			} else {
				String currentDBName = _sharedDatabase.getDatabaseName();
				// Compared by bare file name, the same form the helper was constructed with.
				if (!DATABASE_NAME.equals(currentDBName)) { // It must not
															// contain a
															// leading "/",
															// just like the
															// above
					_sharedDatabase.close();
					_sharedDatabase = new XingeConnectDb(context);
				}
			}
		}
	}
	
	public static boolean isInitiated(){
		return _sharedDatabase!=null;
	}

	/**
	 * Only the reference is dropped and nothing is closed; the next accessor call runs initiate
	 * and builds a fresh helper.
	 */
	public static void resetSharedDB() {
		if (_sharedDatabase != null) {
			_sharedDatabase = null;
		}
	}



	public static void setAppContext(Context context){
		appContext = context;
		Logger.iForImModule("XingeConnectDb setApplication Context");
	}
	
	
	
	/**
	 * The index name is derived from both arguments, e.g. ("ChatRoom", "lastUpdate") gives "CREATE
	 * INDEX IDX_CHATROOM_LASTUPDATE on ChatRoom(lastUpdate)". sqlForDropIndex derives the same
	 * name, so it drops exactly this index.
	 */
	public static String sqlForCreatingIndex(String tableName,
			String fieldName) {
		String indexName = "IDX_" + tableName.toUpperCase() + "_"
				+ fieldName.toUpperCase();
		return "CREATE INDEX " + indexName + " on " + tableName + "("
				+ fieldName + ")";
	}

	public static String sqlForDropIndex(String tableName, String fieldName) {
		String indexName = "IDX_" + tableName.toUpperCase() + "_"
				+ fieldName.toUpperCase();
		return "DROP INDEX IF EXISTS " + indexName;
	}

	public static String sqlForDropTable(String tableName) {
		return "DROP TABLE " + tableName;
	}

	public static void truncateTable(XingeConnectTable table) {

	}

	/**
	 * Reads the static DATABASE_NAME at construction, which is why initiate assigns the name
	 * before building a helper.
	 */
	XingeConnectDb(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
		Logger.iForImModule("XingeConnectDb constructor...DBName:"+ChatConstant.DBMobileKey);
	}

	/**
	 * SQLiteOpenHelper calls this only when the database file does not exist yet, and onUpgrade is
	 * not run afterwards for that file.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		DBSettingNew.createTable(db);
		
	
		DBXingeUser.createTable(db);
		DBXingeUser.createIndex(db);
		DBChatParticipant.createTable(db);
		DBChatRoom.createTable(db);
		
		DBChatMessage.createTable(db);
		DBUserProfile.createTable(db);
		DBAttribute.createTable(db);
		DBNotify.createTable(db);
		
		DBDownLoad.createTable(db);
		DBFileDownLoad.createTable(db);
		
		DBCollection.createTable(db);
		DBBackupDownLoadFile.createTable(db);
	}

	/**
	 * The if-blocks are not chained with else. A database at version 12 skips every block up to
	 * <=11 and then runs each block from <=13 through <=20 in order.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// each step applies the schema changes introduced after the given version
		if(oldVersion <= 1)
			db.execSQL("ALTER TABLE "+ XingeConnectTable.ChatRoom.getTableName()+" ADD COLUMN roomNamePinyin VARCHAR;");
		
		if(oldVersion<=2)
			db.execSQL("ALTER TABLE "+ XingeConnectTable.ChatRoom.getTableName()+" ADD COLUMN notify INTEGER DEFAULT 1;");
		
		if(oldVersion<=3)
			db.execSQL("ALTER TABLE "+ XingeConnectTable.ChatRoom.getTableName()+" ADD COLUMN hasName INTEGER DEFAULT 1;");

		if(oldVersion<=4){
			db.execSQL("ALTER TABLE "+ XingeConnectTable.ChatRoom.getTableName()+" ADD COLUMN delay INTEGER;");
			db.execSQL("ALTER TABLE "+ XingeConnectTable.ChatMessage.getTableName()+" ADD COLUMN delay INTEGER DEFAULT 0;");
		}
		
		if(oldVersion<=5){
			db.execSQL("ALTER TABLE "+ XingeConnectTable.ChatMessage.getTableName()+" ADD COLUMN read_status INTEGER DEFAULT 0;");
		}
		if(oldVersion<=6){
			db.execSQL("ALTER TABLE "+ XingeConnectTable.ChatRoom.getTableName()+" ADD COLUMN altYou INTEGER DEFAULT 0;");
		}
		if(oldVersion<=7){
			db.execSQL("ALTER TABLE "+ XingeConnectTable.ChatRoom.getTableName()+" ADD COLUMN draftupdate INTEGER DEFAULT 0;");
			// Existing rows get the new column seeded from lastUpdate rather than left at the
			// default of 0.
			db.execSQL("update "+ XingeConnectTable.ChatRoom.getTableName()+" set draftupdate=lastUpdate;");
		}
		if(oldVersion<=8){
			db.execSQL("ALTER TABLE "+ XingeConnectTable.ChatRoom.getTableName()+" ADD COLUMN unreadnum INTEGER DEFAULT 0;");
		}
		if(oldVersion<=9){
			db.execSQL("ALTER TABLE "+ XingeConnectTable.ChatRoom.getTableName()+" ADD COLUMN syntimestamp INTEGER DEFAULT 0;");
		}
		
		if(oldVersion<=10){
			// Tables introduced after version 1 are created here, since older databases never ran
			// onCreate for them.
			DBDownLoad.createTable(db);
		}
		
		if(oldVersion <= 11){
			db.execSQL("ALTER TABLE "+ XingeConnectTable.ChatRoom.getTableName()+" ADD COLUMN pic_room VARCHAR;");		
		}
		
		if(oldVersion <=13){
			db.execSQL("ALTER TABLE "+ XingeConnectTable.ChatMessage.getTableName()+" ADD COLUMN group_send_info VARCHAR;");
		}
		if(oldVersion <=15){
			DBFileDownLoad.createTable(db);
		}
		if(oldVersion<=16){
			db.execSQL("ALTER TABLE "+ XingeConnectTable.ChatMessage.getTableName()+" ADD COLUMN fileDownloadDate INTEGER;");
		}
		if(oldVersion <=17){
			db.execSQL("ALTER TABLE "+ XingeConnectTable.ChatRoom.getTableName()+" ADD COLUMN alt_info_uid VARCHAR;");
			db.execSQL("ALTER TABLE "+ XingeConnectTable.ChatRoom.getTableName()+" ADD COLUMN alt_info_name VARCHAR;");
		}
		if(oldVersion <=18){
			DBCollection.createTable(db);
		}
		if(oldVersion <=19){
			DBBackupDownLoadFile.createTable(db);
		}
		if(oldVersion <=20){
			db.execSQL("ALTER TABLE "+ XingeConnectTable.ChatParticipant.getTableName()+" ADD COLUMN last_msg_date INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE "+ XingeConnectTable.ChatParticipant.getTableName()+" ADD COLUMN last_update_msg INTEGER DEFAULT 0;");
			db.execSQL("ALTER TABLE "+ XingeConnectTable.ChatMessage.getTableName()+" ADD COLUMN msg_version INTEGER;");
		}
	}
}
