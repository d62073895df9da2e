/*
 * Maps one row of the setting table, a key/value pair of text columns, onto the read and write
 * calls inherited from ManagedObjectImpl; getTable tells that base class which table the row
 * belongs to.
 */
package com.ixlerix.connect.database.dbTable;

import android.database.sqlite.SQLiteDatabase;

import com.ixlerix.connect.database.XingeConnectTable;
import com.ixlerix.connect.database.dbBase.ManagedObjectImpl;

public class DBSettingNew extends ManagedObjectImpl {

	public static final XingeConnectTable TABLE = XingeConnectTable.Setting;

	private static final String TABLE_NAME = TABLE.getTableName();

	public static final String KEY = "key";
	public static final String VALUE = "value";

	public static void createTable(final SQLiteDatabase database) {
		// The UNIQUE key column allows at most one row per setting key.
		database.execSQL("CREATE TABLE " + TABLE_NAME + "(_id INTEGER PRIMARY KEY AUTOINCREMENT," + KEY + " VARCHAR UNIQUE," + VALUE + " VARCHAR)");
	}

	@Override
	public XingeConnectTable getTable() {
		return DBSettingNew.TABLE;
	}

	public String getKey() {
		return read(KEY);
	}

	public String getValue() {
		return read(VALUE);
	}

	public void setKey(String key) {
		write(KEY, key);
	}

	public void setValue(String value) {
		write(VALUE, value);
	}

}
