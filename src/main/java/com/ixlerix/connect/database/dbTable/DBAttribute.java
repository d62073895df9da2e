/*
 * Maps rows of the Attribute table, which are generic name/value records tagged by a type column,
 * onto a ManagedObjectImpl whose read and write calls carry each column. Static helpers create the
 * table, add indexes on name and type, and drop both indexes before dropping the table. The value
 * column is a BLOB, so the same column can be read and written either as a string or as a byte
 * array.
 */
package com.ixlerix.connect.database.dbTable;

import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.database.XingeConnectDb;
import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.ManagedObjectImpl;

public class DBAttribute extends ManagedObjectImpl {
	public static final XingeConnectTable TABLE = XingeConnectTable.Attribute;
	private static final String TABLE_NAME = TABLE.getTableName();

	/**
	 * Values meant for the type column, telling room properties apart from user nicknames.
	 */
	public static final String TYPE_ROOM_PROPERTY = "room_property";
	public static final String TYPE_USER_NICKNAME = "nickname";
	public static final String EXTRA1 = "extra1";
	public static final String NAME = "name";
	public static final String VALUE = "value";
	public static final String TYPE = "type";

	/**
	 * Builds only the table; createIndex is a separate step, so lookups by name or type run
	 * without an index until it is called.
	 */
	public static void createTable(SQLiteDatabase ddb) {
		String sql = "CREATE TABLE " + TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
				+ "name VARCHAR,value BLOB,type VARCHAR,extra1 VARCHAR);";
		ddb.execSQL(sql);
	}

	static void createIndex(SQLiteDatabase ddb) {
		ddb.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, NAME));
		ddb.execSQL(XingeConnectDb.sqlForCreatingIndex(TABLE_NAME, TYPE));
	}


	/**
	 * Both indexes are dropped before the table they belong to.
	 */
	static void dropTable(SQLiteDatabase ddb) {
		ddb.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, NAME));
		ddb.execSQL(XingeConnectDb.sqlForDropIndex(TABLE_NAME, TYPE));
		ddb.execSQL(XingeConnectDb.sqlForDropTable(TABLE_NAME));
	}

	public String getExtra1() {
		return read(EXTRA1);
	}

	public String getName() {
		return read(NAME);
	}

	@Override
	public XingeConnectTable getTable() {
		return TABLE;
	}

	public String getType() {
		return read(TYPE);
	}

	public String getValue() {
		return read(VALUE);
	}

    /**
     * Reads the same VALUE column that getValue returns as text, for callers that stored raw
     * bytes.
     */
    public byte[] getValueAsByteArray() {
        return readByteArray(VALUE);
    }

	public void setExtra1(String extra1) {
		write(EXTRA1, extra1);
	}

	public void setName(String name) {
		write(NAME, name);
	}

	public void setType(String type) {
		write(TYPE, type);
	}

	public void setValue(String value) {
		write(VALUE, value);
	}

    /**
     * Writes raw bytes into the same VALUE column that setValue fills with text, so whichever
     * setter runs last decides the stored value.
     */
    public void setValueWithByteArray(byte[] byteArray) {
        writeByteArray(VALUE, byteArray);
    }
}
