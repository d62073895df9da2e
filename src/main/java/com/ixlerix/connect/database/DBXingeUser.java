/*
 * Maps one row of the user table to an object that also serves as an IXingeUser, and keeps one
 * shared prepared insert statement for the columns in TABLE_COLUMNS. createTable builds the table
 * and prepares that statement; getInsertStatement rebuilds it from XingeConnectDb.getDB() only
 * while it is still null. Column values pass through the inherited read and write keyed by column
 * name, and the numeric fields star and modifyTime are parsed back from text, with 0 as the
 * fallback. Users and profiles share the jid key: deleteUser removes by jid, and queryUserProfile
 * finds the profile row with the same jid.
 */
package com.ixlerix.connect.database;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

public class DBXingeUser extends ManagedObjectImpl implements IXingeUser {
	public static final XingeConnectTable TABLE = XingeConnectTable.XingeUser;
	protected static final String TABLE_NAME = TABLE.getTableName();

	/**
	 * Values stored in the star column; getStar falls back to NOT_STAR_FRIEND when the column is
	 * null or not a number.
	 */
	public static final int NOT_STAR_FRIEND = 0;

	public static final int STAR_FRIEND = 1;

	public static final String UID = "uid";
	public static final String JID = "jid";
	public static final String PHONE = "phone";
	public static final String HOBBY = "hobby";
	public static final String STATUS = "status";
	public static final String SEX = "sex";
	public static final String BIRTHDAY = "birthday";
	public static final String PHOTO_URL = "photoUrl";
	public static final String EMAIL = "email";
	public static final String DISPLAY_NAME = "displayName";
	public static final String PINYIN_NAME = "pinYinName";
	public static final String SIMPLE_PY_NAME = "simplePYName";
	public static final String STAR = "star";
	public static final String MODIFY_TIME = "modifyTime";

	
	/**
	 * The SQL names differ in style from the constant names: subscribeType and
	 * subscription_status.
	 */
	public static final String SUBSCRIPTION_TYPE = "subscribeType";
	public static final String SUBSCRIPTION_STATUS = "subscription_status";

	/**
	 * Ordered column list for the prepared insert and for getColumns; it leaves out simplePYName
	 * and star, which the table does define, star with DEFAULT 0.
	 */
	private static final String[] TABLE_COLUMNS = new String[] { JID, PHONE,
			HOBBY, STATUS, SEX, BIRTHDAY, PHOTO_URL, EMAIL, DISPLAY_NAME,
			PINYIN_NAME, UID,MODIFY_TIME ,SUBSCRIPTION_TYPE,SUBSCRIPTION_STATUS};

	/**
	 * 创建对应的数据库表，并准备插入语句
	 */
	static void createTable(final SQLiteDatabase db) {

		// jid is UNIQUE NOT NULL and star is INTEGER DEFAULT 0; modifyTime is VARCHAR, so it holds
		// the time as text.
		final String sql = "CREATE TABLE " + TABLE_NAME + " ("
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ JID + " VARCHAR UNIQUE NOT NULL,"
				+ PHONE + " VARCHAR," 
				+ HOBBY + " VARCHAR,"
				+ STATUS + " VARCHAR," 
				+ SEX + " VARCHAR," 
				+ BIRTHDAY + " VARCHAR,"
				+ PHOTO_URL + " VARCHAR," 
				+ EMAIL + " VARCHAR," 
				+ DISPLAY_NAME+ " VARCHAR," 
				+ PINYIN_NAME + " VARCHAR,"
				+ SIMPLE_PY_NAME+ " VARCHAR," 
				+ UID + " VARCHAR," 
				+ STAR + " INTEGER DEFAULT 0,"
				+ MODIFY_TIME+ " VARCHAR,"
				+ SUBSCRIPTION_TYPE+ " VARCHAR," 
				+ SUBSCRIPTION_STATUS + " VARCHAR" 
				+");";
		db.execSQL(sql);
		// The statement is prepared on the db passed in and stored in the shared static field,
		// which getInsertStatement then reuses.
		sInsertStatement = createInsertStatement(db, TABLE_NAME,
				TABLE_COLUMNS);
	}

	/**
	 * Indexes jid, uid and phone; dropTable removes the same three before the table.
	 */
	static void createIndex(SQLiteDatabase db) {
		db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, JID));
		db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, UID));
		db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, PHONE));
	}

	static void dropTable(final SQLiteDatabase db) {
		db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, JID));
		db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, UID));
		db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, PHONE));
		db.execSQL(XingeConnectDb.sqlForDropTable(TABLE_NAME));
	}

	public DBXingeUser() {
		super();

	}

	@Override
	public XingeConnectTable getTable() {
		return TABLE;
	}

	@Override
	public String[] getColumns() {
		return TABLE_COLUMNS;
	}

	/**
	 * One statement shared by every instance; it is set by createTable or lazily by
	 * getInsertStatement.
	 */
	protected static SQLiteStatement sInsertStatement = null;

	@Override
	public SQLiteStatement getInsertStatement() {
		if (sInsertStatement == null) {
			sInsertStatement = createInsertStatement(XingeConnectDb.getDB(),
					TABLE_NAME, TABLE_COLUMNS);
		}
		return sInsertStatement;
	}

	/**
	 * Always false, for every DBXingeUser.
	 */
	@Override
	public boolean canFastInsert() {
		return false;
	}

	/**
	 * Deletes every row whose jid equals the argument, which is passed as a bound parameter, and
	 * returns the count from deleteNow; a jid with no row gives 0.
	 */
	public static int deleteUser(String jid) {
		String where = JID + "=? ";
		String[] selectionArgs = new String[] { jid };
		int nums = ManagedObjectContext.deleteNow(TABLE, where, selectionArgs);
		return nums;

	}

	public String getJid() {
		return read(JID);
	}

	public void setJid(String jid) {
		write(JID, jid);
	}

	public String getPhone() {
		return read(PHONE);
	}

	public void setPhone(String phone) {
		write(PHONE, phone);
	}

	public String getStatus() {
		return read(STATUS);
	}

	public void setStatus(String status) {
		write(STATUS, status);
	}

	public String getEmail() {
		return read(EMAIL);
	}

	public void setEmail(String email) {
		write(EMAIL, email);
	}

	public String getBirthday() {
		return read(BIRTHDAY);
	}

	public void setBirthday(String birthInfo) {
		write(BIRTHDAY, birthInfo);
	}

	public String getPhotoUrl() {
		return read(PHOTO_URL);
	}
	
	@Override
	public void setPhotoUrl(String photoUrl) {
		write(PHOTO_URL, photoUrl);
	}

	/**
	 * Returns null without querying when this user has no jid; otherwise the result is whatever
	 * queryByJid returns for that jid.
	 */
	public DBUserProfile queryUserProfile() {
		DBUserProfile result = null;
		String jid = getJid();
		if (jid != null) {
			result = ManagedObjectFactory.UserProfile.queryByJid(jid);
		}

		return result;
	}

	@Override
	public String getUID() {
		return read(UID);
	}

	@Override
	public void setUID(String uid) {
		write(UID, uid);
	}
	@Override
	public String getDisplayName() {
		return read(DISPLAY_NAME);
	}
	@Override
	public void setDisplayName(String displayName) {
		write(DISPLAY_NAME, displayName);
	}
	
	/**
	 * The Ubscription accessors read and write the subscribeType and subscription_status columns.
	 */
	@Override
	public String getUbscriptionType() {
		return read(SUBSCRIPTION_TYPE);
	}

	@Override
	public void setUbscriptionStatus(String status) {
		write(SUBSCRIPTION_STATUS, status);
	}

	@Override
	public String getUbscriptionStatus() {
		return read(SUBSCRIPTION_STATUS);
	}

	@Override
	public void setUbscriptionType(String type) {
		write(SUBSCRIPTION_TYPE,type);
	}

	@Override
	public String getPinyinName() {
		return read(PINYIN_NAME);
	}

	@Override
	public void setPinyinName(String pinyinName) {
		write(PINYIN_NAME, pinyinName);
	}

	@Override
	public String getHobby() {
		return read(HOBBY);
	}

	@Override
	public void setHobby(String hobby) {
		write(HOBBY, hobby);
	}

	@Override
	public String getSimplePYName() {
		return read(SIMPLE_PY_NAME);
	}

	@Override
	public void setSimplePYName(String simplePYName) {
		write(SIMPLE_PY_NAME, simplePYName);
	}

	@Override
	public String getSex() {
		return read(SEX);
	}

	@Override
	public void setSex(String sex) {
		write(SEX, sex);
	}

	
	/**
	 * A null column or text that is not a number gives 0, so "12345" yields 12345 and "abc" yields
	 * 0.
	 */
	@Override
	public long getModifyTime() {
		String time = read(MODIFY_TIME);
		long modifyTime = 0;
		try {
			if (time != null) {
				modifyTime = Long.parseLong(time);
			}
		} catch (Exception e) {
		}
		return modifyTime;
	}

	@Override
	public void setModifyTime(long modifyTime) {
		// Stored as text through the write overload; getModifyTime parses it back.
		write(MODIFY_TIME, modifyTime);
		
	}
	/**
	 * Parsed like getModifyTime: "1" gives STAR_FRIEND, while null or unparsable text gives
	 * NOT_STAR_FRIEND.
	 */
	@Override
	public int getStar() {
		String star = read(STAR);
		int result = NOT_STAR_FRIEND;
		try{
			if(star != null){
				result = Integer.parseInt(star);
			}
			
		}catch(Exception e){
		}
		return result;
	}

	@Override
	public void setStar(int star) {
		// Any int is written; nothing limits it to STAR_FRIEND or NOT_STAR_FRIEND.
		write(STAR,star);
		
	}

}
