/*
 * Describes the contact table and maps one contact row onto the inherited read and write calls
 * through the IXingeUser getters and setters. createTable builds the schema and also prepares the
 * shared insert statement against that database. getInsertStatement builds that statement lazily
 * from XingeConnectDb.getDB() when createTable has not run in this process. Indexes on jid, uid
 * and phone are created and dropped as a set, with the indexes dropped first. The star flag and
 * modify time are read back as text and parsed, falling back to defaults when absent or malformed.
 */
package com.ixlerix.connect.database.dbTable;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.IXingeUser;
import com.ixlerix.connect.database.dbBase.ManagedObjectImpl;

/**
 * 用户联系人表
 * 
 *
 */

public class DBXingeUser extends ManagedObjectImpl implements IXingeUser {

	public static final XingeConnectTable TABLE = XingeConnectTable.XingeUser;

	public static final String TABLE_NAME = TABLE.getTableName();

	/**
	 * Column names of the table; jid is the UNIQUE NOT NULL key of each contact.
	 */
	public static final String JID = "jid";
	public static final String PHONE = "phone";
	public static final String HOBBY = "hobby";
	public static final String STATUS = "status";
	public static final String SEX = "sex";
	public static final String BIRTHDAY = "birthday";
	public static final String PHOTO_URL = "photoUrl";
	public static final String EMAIL = "email";
	public static final String SUBSCRIPTION_TYPE = "subscribeType";
	public static final String SUBSCRIPTION_STATUS ="subscription_status";
	public static final String DISPLAY_NAME = "displayName";
	public static final String PINYIN_NAME = "pinYinName";
	public static final String SIMPLE_PY_NAME = "simplePYName";
	public static final String UID = "uid";
	public static final String STAR = "star";//是否为星标好友
	public static final String MODIFY_TIME = "modifyTime";

	public static final int NOT_STAR_FRIEND = 0;//非星标好友
	public static final int STAR_FRIEND = 1;//星标好友

	/**
	 * Columns handed to createInsertStatement; simplePYName and star are not in this list, and
	 * star has a column default of NOT_STAR_FRIEND in createTable.
	 */
	private static final String[] TABLE_COLUMNS = { JID, PHONE, HOBBY, STATUS, SEX, BIRTHDAY, PHOTO_URL, EMAIL,
			DISPLAY_NAME, PINYIN_NAME, UID, MODIFY_TIME, SUBSCRIPTION_TYPE,SUBSCRIPTION_STATUS};

	public static void createTable(final SQLiteDatabase database) {

		// Contact rows cannot share a jid, and a row inserted without a star value holds 0.
		database.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + JID
				+ " VARCHAR UNIQUE NOT NULL," + PHONE + " VARCHAR," + HOBBY + " VARCHAR," + STATUS + " VARCHAR," 
				+ SEX + " VARCHAR," + BIRTHDAY + " VARCHAR," + PHOTO_URL + " VARCHAR," + EMAIL + " VARCHAR," 
				+ DISPLAY_NAME + " VARCHAR," + PINYIN_NAME + " VARCHAR," + SIMPLE_PY_NAME + " VARCHAR,"+ UID +" VARCHAR,"+STAR+" INTEGER DEFAULT "+NOT_STAR_FRIEND+"," + MODIFY_TIME + " VARCHAR," 
				+ SUBSCRIPTION_TYPE + " VARCHAR," + SUBSCRIPTION_STATUS + " VARCHAR);");
		
		// Built right after the CREATE TABLE, so the statement compiles against a table that
		// already exists.
		sInsertStatement = createInsertStatement(database, TABLE_NAME, TABLE_COLUMNS);
	}

	public static void createIndex(final SQLiteDatabase database) {

		database.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, JID));
		database.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, UID));
		database.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, PHONE));
	}

	static void dropTable(SQLiteDatabase database) {
		database.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, JID));
		database.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, UID));
		database.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, PHONE));
		// Removes the same three indexes that createIndex adds, then the table.
		database.execSQL(XingeConnectDb.sqlForDropTable(TABLE_NAME));

	}

	@Override
	public String getBirthday() {
		return read(BIRTHDAY);

	}

	@Override
	public String getDisplayName() {
		return read(DISPLAY_NAME);
	}

	@Override
	public String getEmail() {
		return read(EMAIL);
	}

	@Override
	public String getHobby() {
		return read(HOBBY);
	}

	@Override
	public String getJid() {
		return read(JID);
	}

	@Override
	public long getModifyTime() {
		// An absent or non-numeric value, such as "abc", yields 0 instead of an exception.
		String modifyTime = read(MODIFY_TIME);
		long time = 0;
		if (modifyTime != null) {
			try {
				time = Long.parseLong(modifyTime);
			} catch (Exception ex) {

			}
		}
		return time;
	}

	@Override
	public String getPhone() {
		return read(PHONE);
	}

	@Override
	public String getPhotoUrl() {
		return read(PHOTO_URL);
	}

	@Override
	public String getPinyinName() {
		return read(PINYIN_NAME);
	}

	@Override
	public String getSex() {
		return read(SEX);
	}

	@Override
	public String getSimplePYName() {
		return read(SIMPLE_PY_NAME);
	}

	@Override
	public int getStar() {
		// Missing or unparsable text falls back to NOT_STAR_FRIEND; "1" gives STAR_FRIEND.
		String star = read(STAR);
		int mStar = NOT_STAR_FRIEND;
		if (star != null) {
			try {
				mStar = Integer.parseInt(star);
			} catch (Exception ex) {

			}
		}
		return mStar;
	}

	@Override
	public String getStatus() {
		return read(STATUS);
	}
	
	@Override
	public String getUID() {
		return read(UID);
	}


	/**
	 * Returns the shared TABLE_COLUMNS array itself, the same one the insert statement is built
	 * from, not a copy.
	 */
	public String[] getColumns() {
		return TABLE_COLUMNS;
	}

	public boolean canFastInsert() {
		return false;
	}

	/**
	 * Shared by every instance and written either by createTable or by getInsertStatement on first
	 * use.
	 */
	protected static SQLiteStatement sInsertStatement = null;

	public SQLiteStatement getInsertStatement() {
		if (sInsertStatement == null) {
			sInsertStatement = createInsertStatement(XingeConnectDb.getDB(), TABLE_NAME, TABLE_COLUMNS);
		}

		return sInsertStatement;
	}

	@Override
	public void setBirthday(String birthday) {
		write(BIRTHDAY, birthday);
	}

	@Override
	public void setDisplayName(String displayName) {
		write(DISPLAY_NAME, displayName);
	}

	@Override
	public void setEmail(String email) {
		write(EMAIL, email);
	}

	@Override
	public void setHobby(String hobby) {
		write(HOBBY, hobby);
	}

	@Override
	public void setJid(String jid) {
		write(JID, jid);
	}

	@Override
	public void setModifyTime(long modifyTime) {
		// getModifyTime parses this back and returns 0 if the stored text is not a long.
		write(MODIFY_TIME, modifyTime);
	}

	@Override
	public void setPhone(String phone) {
		write(PHONE, phone);
	}

	@Override
	public void setPhotoUrl(String photoUrl) {
		write(PHOTO_URL, photoUrl);
	}

	@Override
	public void setPinyinName(String pinyinNama) {
		write(PINYIN_NAME, pinyinNama);
	}

	@Override
	public void setSex(String sex) {
		write(SEX, sex);
	}

	@Override
	public void setSimplePYName(String simplePYName) {
		write(SIMPLE_PY_NAME, simplePYName);
	}

	@Override
	public void setStar(int star) {
		// getStar parses the value back from the text that read returns.
		write(STAR, star);
	}

	@Override
	public void setStatus(String status) {
		write(STATUS, status);
	}

	@Override
	public void setUID(String uid) {
		write(UID, uid);
	}

	@Override
	public void setUbscriptionStatus(String status) {
		write(SUBSCRIPTION_STATUS, status);
	}

	@Override
	public void setUbscriptionType(String type) {
		write(SUBSCRIPTION_TYPE, type);
	}

	@Override
	public XingeConnectTable getTable() {
		return DBXingeUser.TABLE;
	}

	@Override
	public String getUbscriptionStatus() {
		return read(SUBSCRIPTION_STATUS);
	}
	
	@Override
	public String getUbscriptionType() {
		return read(SUBSCRIPTION_TYPE);
	}

}
