/*
 * Describes the user profile table and maps one of its rows onto the inherited read and write
 * calls, with one getter and setter per text column. createTable builds the schema, and
 * createIndex adds indexes on jid, name, email and lastUpdateDate. dropTable removes those indexes
 * before the table itself. The last update time is kept as a millisecond count and parsed back
 * into a Date or a long.
 */
package com.ixlerix.connect.database.dbTable;

import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.ManagedObjectImpl;

import java.util.Date;

public class DBUserProfile extends ManagedObjectImpl {

	public static final XingeConnectTable TABLE = XingeConnectTable.UserProfile;

	private static final String TABLE_NAME = TABLE.getTableName();

	//const
	public static final String BIRTHDAY = "birthday";
	public static final String EMAIL = "email";
	public static final String PHOTO_URL = "photoUrl";
	public static final String JID = "jid";
	public static final String PHONE = "phone";
	public static final String NAME = "name";
	public static final String REAL_NAME = "realname";
	public static final String SEX = "sex";
	public static final String STATUS = "status";
	public static final String HOBBY = "hobby";
	public static final String LAST_UPDATE = "lastUpdateDate";
	public static final String ATTRIBUTE1 = "attribute1"; 
	public static final String ATTRIBUTE2 = "attribute2"; 
	public static final String ATTRIBUTE3 = "attribute3"; 
	
	
	
	
	

	public static void createTable(final SQLiteDatabase database) {

		// jid is UNIQUE and NOT NULL, so each profile row needs a jid and no two rows can share
		// one.
		database.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT," + BIRTHDAY + " VARCHAR," + EMAIL + " VARCHAR," + PHOTO_URL
				+ " VARCHAR," + JID + " VARCHAR UNIQUE NOT NULL," + PHONE + " VARCHAR," + NAME + " VARCHAR," + REAL_NAME + " VARCHAR," + SEX + " VARCHAR," + STATUS
				+ " VARCHAR," + HOBBY + " VARCHAR," + LAST_UPDATE + " VARCHAR," + ATTRIBUTE1 + " VARCHAR," + ATTRIBUTE2 + " VARCHAR," + ATTRIBUTE3 +" VARCHAR);");
	}

	static void createIndex(final SQLiteDatabase database) {

		// dropTable drops these same four indexes by column name, so the two lists must change
		// together.
		database.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, JID));
		database.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, NAME));
		database.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, EMAIL));
		database.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, LAST_UPDATE));
	}

	static void dropTable(SQLiteDatabase database) {
		database.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, JID));
		database.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, NAME));
		database.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, EMAIL));
		database.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, LAST_UPDATE));
		// The table is dropped last, after its indexes.
		database.execSQL(XingeConnectDb.sqlForDropTable(TABLE_NAME));

	}

	@Override
	public XingeConnectTable getTable() {
		return DBUserProfile.TABLE;
	}

	public String getBirthDay() {
		return read(BIRTHDAY);
	}

	public String getEmail() {
		return read(EMAIL);
	}

	public String getHobby() {
		return read(HOBBY);

	}

	public String getName() {
		return read(NAME);
	}

	public String getPhone() {
		return read(PHONE);
	}

	public String getPhotoUrl() {
		return read(PHOTO_URL);
	}
	
	public String getSex() {
		return read(SEX);
	}

	public String getStatus() {
		return read(STATUS);
	}

	public String getJid() {

		return read(JID);
	}
	
	public String getRealName() {
		return read(REAL_NAME);
	}

	/**
	 * A null column gives null; otherwise the text is parsed as epoch milliseconds, e.g.
	 * "86400000" becomes new Date(86400000). Text that is not a long throws NumberFormatException.
	 */
	public Date getLastUpdate() {
		Date result = null;
		String date = read(LAST_UPDATE);
		if (date != null) {
			long time = Long.parseLong(date);
			result = new Date(time);
		}

		return result;
	}

	/**
	 * Parses the same way as getLastUpdate, but an empty column gives 0 instead of null.
	 */
	public long getLastUpdateTime() {
		long result = 0;
		String date = read(LAST_UPDATE);
		if (date != null) {
			long time = Long.parseLong(date);
			result = time;
		}

		return result;
	}

	public void setBirthDay(String birthDay) {
		write(BIRTHDAY, birthDay);
	}

	public void setEmail(String email) {
		write(EMAIL, email);

	}

	public void setHobby(String hobby) {
		write(HOBBY, hobby);

	}

	public void setName(String name) {
		write(NAME, name);
	}

	public void setPhone(String phone) {
		write(PHONE, phone);
	}

	public void setPhotoUrl(String photoUrl) {
		write(PHOTO_URL, photoUrl);
	}
	
	public void setSex(String sex) {
		write(SEX, sex);
	}


	public void setStatus(String status) {
		write(STATUS, status);
	}

	public void setJid(String jid) {
		write(JID, jid);
	}
	
	public void setRealName(String realName) {
		write(REAL_NAME, realName);
	}

	/**
	 * A null Date is ignored and leaves the stored time unchanged; otherwise its getTime()
	 * millisecond value is written.
	 */
	public void setLastUpdate(Date Date) {
		if (Date != null) {
			setLastUpdate(Date.getTime());
		}
	}

	/**
	 * getLastUpdate and getLastUpdateTime parse this column back with Long.parseLong.
	 */
	public void setLastUpdate(long time) {
		write(LAST_UPDATE, time);
	}

}
