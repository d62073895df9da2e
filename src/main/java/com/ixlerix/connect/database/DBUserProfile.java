/*
 * Maps one row of the user profile table to an object. The static methods build and drop the table
 * and its indexes, and the instance getters and setters move single columns through the inherited
 * read and write, keyed by the column name constants. Every column except _id is VARCHAR, so the
 * last-update time is stored as the decimal text of a millisecond count and parsed back on read.
 * Because jid is UNIQUE NOT NULL, a jid can own at most one profile row.
 */
package com.ixlerix.connect.database;

import android.database.sqlite.SQLiteDatabase;

import java.util.Date;

public class DBUserProfile extends ManagedObjectImpl {
	/**
	 * getTable returns this constant, and TABLE_NAME is taken from it, so both name the same
	 * table.
	 */
	public static final XingeConnectTable TABLE = XingeConnectTable.UserProfile;
	private static final String TABLE_NAME = TABLE.getTableName();

	/**
	 * These strings are the SQL column names and also the keys passed to read and write, so
	 * renaming one changes both the schema and what existing rows return.
	 */
	public static final String JID = "jid";
	public static final String BIRTHDAY = "birthday";
	public static final String EMAIL = "email";
	public static final String NAME = "name";
	public static final String REAL_NAME="realname";
	public static final String LAST_UPDATE = "lastUpdateDate";
	public static final String PHONE = "phone";
	public static final String SEX = "sex";
	public static final String STATUS = "status";
	public static final String HOBBY = "hobby";
	public static final String PHOTO_URL= "photoUrl";
	
	public static final String ATTRIBUTE1 = "attribute1";
	public static final String ATTRIBUTE2 = "attribute2";
	public static final String ATTRIBUTE3 = "attribute3";

	/**
	 * 创建对应的数据库表
	 */
	static void createTable(final SQLiteDatabase db) {
		// _id autoincrements and jid is UNIQUE NOT NULL, so inserting a second row with the same
		// jid hits a constraint conflict; the time column lastUpdateDate is VARCHAR, not INTEGER.
		final String sql = "CREATE TABLE " + TABLE_NAME + " (" 
				+ "_id INTEGER PRIMARY KEY AUTOINCREMENT," 
				+BIRTHDAY + " VARCHAR," 
				+ EMAIL + " VARCHAR," 
				+ PHOTO_URL + " VARCHAR," 
				+ JID + " VARCHAR UNIQUE NOT NULL," 
				+ PHONE + " VARCHAR," 
				+ NAME + " VARCHAR," 
				+ REAL_NAME + " VARCHAR,"
				+ SEX + " VARCHAR,"
				+ STATUS + " VARCHAR,"
				+ HOBBY + " VARCHAR,"
				+ LAST_UPDATE + " VARCHAR," 
				+ ATTRIBUTE1 + " VARCHAR," 
				+ ATTRIBUTE2 + " VARCHAR," 
				+ ATTRIBUTE3 + " VARCHAR" 
				+");";
		db.execSQL(sql);
	}

	/**
	 * Indexes jid, name, email and lastUpdateDate; the SQL text comes from the XingeConnectDb
	 * helpers.
	 */
	static void createIndex(SQLiteDatabase db) {
		db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, JID));
		db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, NAME));
		db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, EMAIL));
		db.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, LAST_UPDATE));
	}

	/**
	 * Drops the same four indexes that createIndex builds before dropping the table, so the two
	 * lists must be kept in step.
	 */
	static void dropTable(final SQLiteDatabase db) {
		db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, JID));
		db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, NAME));
		db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, EMAIL));
		db.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, LAST_UPDATE));
		db.execSQL(XingeConnectDb.sqlForDropTable(TABLE_NAME));
	}

	public DBUserProfile() {
		super();
	}
	
	public String getBirthDay() {
		return read(BIRTHDAY);
	}

	public void setBirthDay(String birthday) {
		write(BIRTHDAY, birthday);
	}

	public String getEmail() {
		return read(EMAIL);
	}

	public void setEmail(String email){
		write(EMAIL, email);
	}

	public String getJid() {
		return read(JID);
	}

	public void setJid(String jid) {
		write(JID, jid);
	}

	public String getName() {
		return read(NAME);
	}

	public void setName(String name) {
		write(NAME, name);
	}
	
	public String getRealName() {
		return read(REAL_NAME);
	}

	public void setRealName(String realName) {
		write(REAL_NAME, realName);
	}

	/**
	 * Returns null when the column is null; otherwise it parses the stored milliseconds, so "1000"
	 * gives the Date one second after the epoch. Text that is not a number throws
	 * NumberFormatException, as nothing here catches it.
	 */
	public Date getLastUpdate() {
		String lastUpdate = read(LAST_UPDATE);
		Date result = null;
		
		if (lastUpdate != null) {
			long time = Long.parseLong(lastUpdate);
			result = new Date(time);
		}
		
		return result;
	}

	/**
	 * Same parsing as getLastUpdate, but a null column yields 0 instead of null.
	 */
	public long getLastUpdateTime() {
		String lastUpdate = read(LAST_UPDATE);
		long time  = 0;
		
		if (lastUpdate != null) {
			time = Long.parseLong(lastUpdate);
		}
		
		return time;
	}

	/**
	 * The long goes through the write overload and ends up as text in the VARCHAR column, which
	 * the getters above parse back.
	 */
	public void setLastUpdate(long lastUpdate) {
		write(LAST_UPDATE, lastUpdate);
	}

	/**
	 * A null Date is ignored, so the previous value stays; this cannot clear the column.
	 */
	public void setLastUpdate(Date lastUpdate) {
		if ( lastUpdate != null ) {
			setLastUpdate(lastUpdate.getTime());
		}
	}

	public void setPhotoUrl(String photoUrl) {
		write(PHOTO_URL, photoUrl);
	}
	
	public String getPhotoUrl() {
		return read(PHOTO_URL);
	}
	
	public void setPhone(String phone) {
		write(PHONE, phone);
	}
	
	public String getPhone() {
		return read(PHONE);
	}
	
	public void setSex(String sex) {
		write(SEX, sex);
	}
	
	public String getSex() {
		return read(SEX);
	}
	
	public void setStatus(String status) {
		write(STATUS, status);
	}
	
	public String getStatus() {
		return read(STATUS);
	}
	
	public void setHobby(String hobby) {
		write(HOBBY, hobby);
	}
	
	public String getHobby() {
		return read(HOBBY);
	}
	
	@Override
	public XingeConnectTable getTable() {
		return TABLE;
	}
}
